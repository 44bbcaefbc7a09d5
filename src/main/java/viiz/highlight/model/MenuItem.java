/*
 * A menu row that never acts as a section. It is built either from a name, icon and MenuType, or
 * for another app from its package name and title, which leaves type null and drawableID 0.
 */
package viiz.highlight.model;

import generalUtils.objs.BaseObj;

public class MenuItem extends BaseObj{
    public int drawableID;
    public String name;
    public String packageName;
    public MenuType type;
    public boolean isEnd =false;

    public  enum MenuType{
        FACE,RATE,TRUYEN_CUOI,TRUYEN_NGAN,OTHER_APP,SETTING,HELP,FAVORITE_APP
    }
    public MenuItem(String name,int drawableID,MenuType type){
        this.name = name;
        this.drawableID = drawableID;
        this.type = type;
        packageName = null;
    }

    public MenuItem(String packageName,String title){
        this.packageName = packageName;
        name = title;
    }
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }
}
