/*
 * Abstract fragment base that ties a presenter to a BaseActivity subtype; it adds no members.
 */
package app.main;

import app.ui.BaseFragment;

public abstract class PresenterBase<A extends BaseActivity<?, ?>> extends BaseFragment<A> {
}
