package com.ixdelin.mobile.module.common.models;

import android.view.View;

/**
 * An entry of the member menu: its title (name, else oname), icon, split line, red point and the
 * listener its tap runs.
 */
public class MemberMenuItem {
    private String name;
    private String oname;
    private String icon;
    private boolean split;
    private boolean showRed;
    /**
     * Serialisation skips transient fields, so a parsed or restored item has no listener until
     * setListener is called.
     */
    private transient View.OnClickListener listener;

    public String getName() {
        return name;
    }

    public String getOname() {
        return oname;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSplit() {
        return split;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
