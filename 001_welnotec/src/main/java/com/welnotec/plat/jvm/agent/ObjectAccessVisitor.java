/*
 * Rewrites each method of a visited class so that, before any field or method instruction whose
 * owner is in BlackList, it calls Runtime.reject with that owner's dotted name, then still emits
 * the original instruction.
 */
package com.welnotec.plat.jvm.agent;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.GeneratorAdapter;

public class ObjectAccessVisitor extends ClassAdapter {

	public ObjectAccessVisitor(ClassVisitor visitor) {
		super(visitor);
	}

	public MethodVisitor visitMethod(int access, String name, String desc,
			String signature, String[] exceptions) {
		MethodVisitor mv;
		// A null delegate means the next visitor drops this method, so it is left unwrapped.
		if ((mv = super.visitMethod(access, name, desc, signature, exceptions)) == null) {
			return null;
		}

		return new GeneratorAdapter(mv, access, name, desc) {
			public final void visitFieldInsn(int opcode, String owner,
					String name, String desc) {
				checkOwner(owner);
				super.visitFieldInsn(opcode, owner, name, desc);
			}

			public final void visitMethodInsn(int opcode, String owner,
					String name, String desc) {
				checkOwner(owner);
				super.visitMethodInsn(opcode, owner, name, desc);
			}

			// Emits a call to Runtime.reject(ownerName) before any access to a blacklisted class.
			private void checkOwner(String owner) {
				if (BlackList.getBlackList().contains(owner)) {
					// Turns the internal name into dotted form as reject's String argument, e.g.
					// java/io/File becomes java.io.File.
					super.push(owner.replace('/', '.'));
					// Going through super bypasses the overridden visitMethodInsn, so the injected
					// call is not itself checked.
					super.visitMethodInsn(
							Opcodes.INVOKESTATIC,
							"com/welnotec/plat/jvm/agent/Runtime",
							"reject",
							"(Ljava/lang/String;)V");
				}
			}
		};
	}
}
