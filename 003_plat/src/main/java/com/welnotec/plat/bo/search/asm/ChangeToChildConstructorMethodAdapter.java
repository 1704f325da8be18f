/*
 * Passes method instructions through unchanged, except that every INVOKESPECIAL call to a
 * constructor gets childName as its owner. EnhanceClass uses this to point constructor calls at
 * the original class.
 */
package com.welnotec.plat.bo.search.asm;

import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ChangeToChildConstructorMethodAdapter extends MethodAdapter {

	private String childName;

	public ChangeToChildConstructorMethodAdapter(MethodVisitor mv,
			String childName) {
		super(mv);
		this.childName = childName;
	}

	@Override
	public void visitMethodInsn(int opcode, String owner, String name,
			String desc) {
		if (opcode == Opcodes.INVOKESPECIAL && name.equals("<init>")) {
			owner = this.childName;
		}
		super.visitMethodInsn(opcode, owner, name, desc);
	}
}
