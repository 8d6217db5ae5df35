package com.bravitor.pengdi.bean.localbean;

import java.io.Serializable;

/**
 * 基本数据类
 */
public class BaseBean implements Serializable {
}
