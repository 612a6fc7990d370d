/*
 * Turns single taps on a RecyclerView's rows into onItemClick calls with the tapped row and its
 * adapter position. Each intercepted event is fed to a GestureDetector whose listener reports only
 * single tap up.
 */
package garden.lives.photo_editor.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements  RecyclerView.OnItemTouchListener {
 private ItemClickListener listener;
    GestureDetector gestureDetector;
    public TouchListener(Context context , ItemClickListener listener){
        this.listener=listener;
        gestureDetector=new GestureDetector(context , new TapGestureListener());
    }
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapUp(MotionEvent e ) {
            return true;
        }
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child=rv.findChildViewUnder(e.getX() , e.getY());
        // Because the checks before it short-circuit, the detector sees only events over a row,
        // and only when a listener is set.
        if(child!=null&&listener!=null&&gestureDetector.onTouchEvent(e)){
try {
    listener.onItemClick(child, rv.getChildAdapterPosition(child));
}catch (Exception el){
    System.out.println("EXERRROR"+el.getMessage());}
        }
        // Returning false leaves every event to the RecyclerView and its rows, so scrolling and
        // row clicks still work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView  rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    public interface ItemClickListener{
        void onItemClick(View v , int pos);
    }
}
