/*
 * Callback that receives a file path as its only String argument.
 */
package com.elrinia.xiaoqu.listener;

public interface OnUpgradeVersion
{
    public void onUpgradeVersion(String filePath);
}
