package com.app.utils.util.view;

/**
 * 图集页面持有的界面辅助对象（页面中只声明了该类型的字段）
 */
public class ViewHelper {
}
