/*
 * Plain menu item from a web page, holding a name, a sort number and a type; unlike its siblings
 * it is not a BaseModel.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 对接H5传入的menu参数
 */
public class MenuBean {
    public String name;
    public int sortNo;
    public String type;
}
