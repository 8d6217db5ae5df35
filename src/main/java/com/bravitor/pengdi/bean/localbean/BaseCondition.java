package com.bravitor.pengdi.bean.localbean;

/**
 * 基本数据类
 */
public abstract class BaseCondition {
}
