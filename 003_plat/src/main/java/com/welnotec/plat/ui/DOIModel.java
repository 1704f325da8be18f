package com.welnotec.plat.ui;

/**
 * 
 * 功能：特征接口，是永久化对象；
 * 
 */
public interface DOIModel {

}
