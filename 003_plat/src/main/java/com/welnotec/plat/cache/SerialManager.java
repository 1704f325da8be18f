/*
 * Saves one object to serialData.obj under the HSQLDB path and reads it back with Java
 * serialization; each write replaces the file.
 */
package com.welnotec.plat.cache;

import com.welnotec.plat.bo.DODataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerialManager {
	private SerialManager(){}
    /**
     * The object must be Serializable; any failure is only printed, so callers cannot tell it
     * failed.
     */
    public static void writeObject(Object obj){
        try {
            File file = new File(DODataSource.getHsqlDBPath()+"/serialData.obj");
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Any failure prints an error and ends the process with status -1. System.exit does not
     * return, so the trailing null is never handed back.
     */
    public static Object readObject(){
        try {
            File file = new File(DODataSource.getHsqlDBPath()+"/serialData.obj");
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Object ob =in.readObject();
            in.close();
            return ob;
        } catch (Exception e) {
        	System.err.println("系统没有正确初始化，请重新启动......"); 
            e.printStackTrace();
            System.exit(-1);
        }
        return null;
    }
    /**
     * Writes a string and reads it back, which replaces any saved cache file.
     */
    public static void main(String[] args) {
   	 writeObject("你好，阿凡达");
        String a = (String)readObject();
        System.out.println(a);
   }
}
