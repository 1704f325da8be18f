/*
 * ASM class adapter that emits a subclass of the visited class. visit renames the class and makes
 * the original its superclass. When the delegate returns a method visitor, visitMethod wraps
 * methods named operation and constructors in adapters.
 */
package com.welnotec.plat.bo.search.asm;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;

/**
 * 
 * 处理类文件增强
 *
 */
public class EnhanceClass extends ClassAdapter{

	/**
	 * Internal name of the visited class, set in visit; a ClassReader calls visit before
	 * visitMethod, so the constructor adapter receives it set.
	 */
	private String superName;

	public EnhanceClass(ClassVisitor cv) {
		super(cv);
	}

	@Override
	public MethodVisitor visitMethod(int access, String name, String desc,
			String signature, String[] exceptions) {
		MethodVisitor mv = super.visitMethod(access, name, desc, signature,
				exceptions);
		// 若当前访问的方法是operation,则增强operation方法的功能;构造方法改为调用原类的构造方法
		if (null != mv) {
			if (name.equals("operation")) {
				mv = new EnhanceMethod(mv);
			} else if (name.equals("<init>")) {
				mv = new ChangeToChildConstructorMethodAdapter(mv, superName);
			}
		}

		return mv;
	}

	@Override
	public void visit(int version, int access, String name, String signature,
			String superName, String[] interfaces) {

		// 增强后的类继承原来的类
		String enhancedName = name + "$EnhancedByASM";
		this.superName = name;
		super.visit(version, access, enhancedName, signature, this.superName,
				interfaces);
	}

}
