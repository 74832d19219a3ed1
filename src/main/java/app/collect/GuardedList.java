/*
 * A list that calls the abstract ensureMutable hook before each overridden add, addAll, set,
 * remove, removeAll, retainAll, removeRange and clear, then hands the call to ArrayList. A
 * subclass rejects a change by throwing from the hook, and because the hook runs first, a rejected
 * call leaves the contents unchanged. The overrides are final, so a subclass can shape the policy
 * but cannot skip the check.
 */
package app.collect;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 每次修改前都會先呼叫檢查方法的清單
 *
 * @param <E> Type of elements
 */
public abstract class GuardedList<E> extends ArrayList<E> {
	/**
	 * 建構 {@link GuardedList}
	 *
	 * @param initialCapacity 初始容量
	 */
	public GuardedList(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	public final boolean add(E e) {
		// The check must come before super.add, because a hook that threw afterwards would report
		// failure for an element already stored.
		this.ensureMutable();
		return super.add(e);
	}

	@Override
	public final boolean addAll(@NonNull Collection<? extends E> c) {
		this.ensureMutable();
		return super.addAll(c);
	}

	@Override
	public final void clear() {
		this.ensureMutable();
		super.clear();
	}

	@Override
	public final E remove(int index) {
		this.ensureMutable();
		return super.remove(index);
	}

	@Override
	public final boolean removeAll(@NonNull Collection<?> c) {
		this.ensureMutable();
		return super.removeAll(c);
	}

	@Override
	public final void removeRange(int fromIndex, int toIndex) {
		this.ensureMutable();
		super.removeRange(fromIndex, toIndex);
	}

	@Override
	public final boolean retainAll(@NonNull Collection<?> c) {
		this.ensureMutable();
		return super.retainAll(c);
	}

	@Override
	public final E set(int index, E element) {
		this.ensureMutable();
		return super.set(index, element);
	}

	/**
	 * 每次修改前叫用，可藉由拋出例外拒絕修改。
	 */
	public abstract void ensureMutable();

	@Override
	public final void add(int index, E element) {
		this.ensureMutable();
		super.add(index, element);
	}

	@Override
	public final boolean addAll(int index, @NonNull Collection<? extends E> c) {
		this.ensureMutable();
		return super.addAll(index, c);
	}

	@Override
	public final boolean remove(Object o) {
		this.ensureMutable();
		return super.remove(o);
	}
}
