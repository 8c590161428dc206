/*
 * Serializable row of the xUtils table home_item_entity that describes one item by a drawable
 * name, a title and a claxx value, each stored in its own string column.
 */
package cn.com.fenvolio.app.results.user;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "home_item_entity")
public class HomeItemEntity implements Serializable{
    @Column(name = "draw_name")
    private String drawName;

    /**
     * The title is the id column, so two entities with the same title cannot exist as separate
     * rows.
     */
    @Column(name = "title", isId = true)
    private String title;

    @Column(name = "claxx")
    private String claxx;

    /**
     * The no-argument constructor lets the xUtils database layer create instances when it reads
     * rows.
     */
    public HomeItemEntity(){}

    public HomeItemEntity(String drawName, String title, String claxx) {
        this.drawName = drawName;
        this.title = title;
        this.claxx = claxx;
    }

    public String getClaxx() {
        return claxx;
    }

    public String getDrawName() {
        return drawName;
    }

    public String getTitle() {
        return title;
    }

    public void setClaxx(String claxx) {
        this.claxx = claxx;
    }

    public void setDrawName(String drawName) {
        this.drawName = drawName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
