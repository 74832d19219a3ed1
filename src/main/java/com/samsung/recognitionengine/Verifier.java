/*
 * Wraps a native verifier that decides whether a signature is authentic for a user model; each
 * method passes the stored native pointer to RecognitionEngineJNI. The wrapper frees the native
 * object only when it owns it, and delete or finalize releases it once.
 */
package com.samsung.recognitionengine;

public class Verifier {
	private long swigCPtr;
	public boolean swigCMemOwn;

	public Verifier(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null object maps to pointer 0.
	 */
	public static long getCPtr(Verifier obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	public void finalize() {
		delete();
	}

	/**
	 * Zeroing the pointer under the lock means an explicit delete followed by finalize frees
	 * native memory at most once. A wrapper that does not own the object only forgets the pointer.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				RecognitionEngineJNI.delete_Verifier(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Verifier(UserModel userModel) {
		// Created this way, the wrapper always owns its native verifier.
		this(RecognitionEngineJNI.new_Verifier(UserModel.getCPtr(userModel),
				userModel), true);
	}

	public boolean isAuthentic(Signature signature) {
		return RecognitionEngineJNI.Verifier_isAuthentic(swigCPtr, this,
				Signature.getCPtr(signature), signature);
	}

	public StrictnessLevel getStrictnessLevel() {
		return StrictnessLevel.swigToEnum(RecognitionEngineJNI
				.Verifier_getStrictnessLevel(swigCPtr, this));
	}

	public void setStrictnessLevel(StrictnessLevel strictnessLevel) {
		RecognitionEngineJNI.Verifier_setStrictnessLevel(swigCPtr, this,
				strictnessLevel.swigValue());
	}

	/**
	 * The constants are numbered High 0, Medium 1, Low 2 by the no-arg constructor counting up
	 * from 0.
	 */
	public enum StrictnessLevel {
		StrictnessLevel_High,
		StrictnessLevel_Medium,
		StrictnessLevel_Low;

		public final int swigValue() {
			return swigValue;
		}

		/**
		 * The value first indexes the array directly; e.g. 1 gives swigValues[1], Medium, whose
		 * value matches. Otherwise it scans all constants, and any value not found throws.
		 */
		public static StrictnessLevel swigToEnum(int swigValue) {
			StrictnessLevel[] swigValues = StrictnessLevel.class
					.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0
					&& swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (StrictnessLevel swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			throw new IllegalArgumentException("No enum "
					+ StrictnessLevel.class + " with value " + swigValue);
		}

		@SuppressWarnings("unused")
		StrictnessLevel() {
			this.swigValue = SwigNext.next++;
		}

		@SuppressWarnings("unused")
		StrictnessLevel(int swigValue) {
			this.swigValue = swigValue;
			// This makes later no-arg constants continue counting after the given value.
			SwigNext.next = swigValue + 1;
		}

		@SuppressWarnings("unused")
		StrictnessLevel(StrictnessLevel swigEnum) {
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue + 1;
		}

		private final int swigValue;

		/**
		 * The counter lives in a nested class because enum constructors cannot use the enum's own
		 * non-constant static fields.
		 */
		public static class SwigNext {
			private static int next = 0;

			private SwigNext() {
			}
		}
	}

}
