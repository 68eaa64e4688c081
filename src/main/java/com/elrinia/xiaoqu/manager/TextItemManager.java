/*
 * BaseManager subclass that adds only a constructor and inherits its parameter and cache helpers.
 */
package com.elrinia.xiaoqu.manager;

import android.content.Context;

public class TextItemManager
    extends BaseManager
{

    public TextItemManager(Context context)
    {
        super(context);
    }
}
