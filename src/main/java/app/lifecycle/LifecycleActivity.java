/*
 * An activity that records the lifecycle callbacks in effect as bits of lifecycleState and splits
 * resume and start into first and later hooks. The fresh flag, set in onCreate, makes the first
 * onStart skip onSubsequentStart and the first onResume call onFirstResume. Every later resume or
 * start uses the subsequent hooks.
 */
package app.lifecycle;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 有生命週期能力的視窗
 */
public class LifecycleActivity extends AppCompatActivity {
	/** Lifecycle 狀態。bit0 = onCreate，bit1 = onStart，bit2 = onResume */
	public int lifecycleState;

	/** 是否處於 resume 後的狀態 */
	public boolean resumed = false;

	/** 是否剛進入這個視窗 */
	public boolean fresh = false;

	/**
	 * Call on first resume
	 */
	public void onFirstResume() {
	}

	/**
	 * Call on resume after pause
	 */
	public void onSubsequentResume() {
	}

	/**
	 * 非首次 onStart 時叫用
	 */
	public void onSubsequentStart() {
	}

	/**
	 * onCreate
	 *
	 * @param savedInstanceState 儲存的狀態
	 */
	@CallSuper
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		this.lifecycleState |= 0b001;
		super.onCreate(savedInstanceState);
		this.fresh = true;
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		this.lifecycleState &= ~0b001;
		super.onDestroy();
	}

	@CallSuper
	@Override
	public void onPause() {
		this.lifecycleState &= ~0b100;
		super.onPause();
		this.resumed = false;
	}

	@CallSuper
	@Override
	public void onResume() {
		// Example: after onCreate, onStart and onResume the state is 0b111; onPause clears bit2
		// and leaves 0b011.
		this.lifecycleState |= 0b100;
		super.onResume();
		if (this.fresh) {
			this.onFirstResume();
			this.fresh = false;
		} else
			this.onSubsequentResume();

		// resumed becomes true only after the resume hooks have run.
		this.resumed = true;
	}

	@CallSuper
	@Override
	public void onStart() {
		this.lifecycleState |= 0b010;
		super.onStart();
		if (!this.fresh)
			this.onSubsequentStart();
	}

	/**
	 * onStop
	 */
	@Override
	public void onStop() {
		this.lifecycleState &= ~0b010;
		super.onStop();
	}
}
