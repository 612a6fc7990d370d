/*
 * Holds one product entry, an id, app name, icon and link, all set once in the constructor;
 * getters expose only the name and the link.
 */
package garden.lives.photo_editor.model;

public class ProductItem {
    private int id;
    private String appName;
    private String icon;
    private String link;

    public ProductItem(int id, String appName, String icon, String link) {
        this.id = id;
        this.appName = appName;
        this.icon = icon;
        this.link = link;
    }

    public String getAppName() {
        return appName;
    }

    public String getLink() {
        return link;
    }
}
