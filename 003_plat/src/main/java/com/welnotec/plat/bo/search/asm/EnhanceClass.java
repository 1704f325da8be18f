/*
 * Rewrites a class into a subclass of itself. visit renames the class with the suffix
 * $EnhancedByASM and makes the original name its superclass. visitMethod then wraps operation with
 * EnhanceMethod and wraps constructors with ChangeToChildConstructorMethodAdapter. parentName is
 * set in visit, so visit must run before visitMethod, which ASM's visiting order ensures.
 */
package com.welnotec.plat.bo.search.asm;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;

public class EnhanceClass extends ClassAdapter {


	private String parentName;

	public EnhanceClass(ClassVisitor cv) {
		super(cv);
	}

	public MethodVisitor visitMethod(int access, String name, String desc,
			String sigature, String[] exceptions) {

		MethodVisitor mv = cv.visitMethod(access, name, desc, sigature,
				exceptions);

		if (mv != null) {
			if (name.equals("operation")) {
				mv = new EnhanceMethod(mv);
			} else if (name.equals("<init>")) {
				mv = new ChangeToChildConstructorMethodAdapter(mv,
						this.parentName);
			}
		}

		return mv;
	}

	@Override
	public void visit(int version, int access, String name, String signature,
			String superName, String[] interfaces) {
		String enhancedName = name + "$EnhancedByASM";

		this.parentName = name;

		super
				.visit(version, access, enhancedName, signature,
						this.parentName, interfaces);

	}

}
