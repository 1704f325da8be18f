/*
 * Inserts a static call to DOLazyLoad.lazyLoad at the start of the visited method's code.
 */
package com.welnotec.plat.bo.search.asm;

import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class EnhanceMethod extends MethodAdapter {

	public EnhanceMethod(MethodVisitor mv) {
		super(mv);
	}

	@Override
	public void visitCode() {
		visitMethodInsn(Opcodes.INVOKESTATIC, "com/welnotec/plat/bo/search/asm/DOLazyLoad", "lazyLoad", "()V");

	}
}
