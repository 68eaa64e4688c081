/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.elrinia.xiaoqu.ui;

public class RecommendDialog {

}
