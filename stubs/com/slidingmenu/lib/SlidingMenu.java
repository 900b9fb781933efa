/* Stand-in for the SlidingMenu library, which no registry serves: a view that holds a menu and the content. */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the app's content and a menu laid over it, shown or hidden; no slide is drawn. */
public class SlidingMenu extends FrameLayout {
    private View menu;
    private View content;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View menu) {
        if (this.menu != null) {
            removeView(this.menu);
        }
        this.menu = menu;
        menu.setVisibility(GONE);
        addView(menu);
    }

    public void setContent(View content) {
        if (this.content != null) {
            removeView(this.content);
        }
        this.content = content;
        addView(content, 0);
    }

    public void showMenu() {
        if (menu != null && slidingEnabled) {
            menu.setVisibility(VISIBLE);
            menu.bringToFront();
        }
    }

    public void showContent() {
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    /** While disabled the menu stays hidden and the content shows. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }
}
