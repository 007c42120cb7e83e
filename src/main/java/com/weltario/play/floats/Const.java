package com.weltario.play.floats;

/**
 * Reordering or renaming a label also means changing FloatMenuService to match.
 */
public class Const {
    /**
     * Float menu labels, in the order of FloatMenuService's icons (user, nuts_switch, hide);
     * FloatMenuService.onClick matches these exact texts.
     */
    public static final String[] MENU_ITEMS = {"用户中心", "切换", "隐藏"};
}
