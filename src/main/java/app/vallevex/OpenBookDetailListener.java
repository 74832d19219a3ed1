/*
 * Click handler for one reminder-subscription list item: on click it gets the main activity from
 * the owning list controller and launches the book detail screen for that item's sort and pid.
 */
package app.vallevex;

import android.view.View;

import app.book.RemindSubsItemList;
import app.book.detail.BookDtlActivity;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class OpenBookDetailListener implements View.OnClickListener {

	public final ValleVexItemListCtl owner;
	public final RemindSubsItemList.RemindSubsItem item;

	public OpenBookDetailListener(ValleVexItemListCtl owner, RemindSubsItemList.RemindSubsItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		MainAct2c act = owner.getAct();
		// A new, empty BookRef is passed; the item itself supplies sort and pid.
		BookDtlAct2c.launch(act, new BookDtlActivity.BookRef(), item.getSort(), item.getPid(), false);
	}


}
