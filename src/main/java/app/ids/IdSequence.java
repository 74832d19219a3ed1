package app.ids;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 持有 ID 計數器的類別
 */
public final class IdSequence {
	/** ID - Counter */
	private final static AtomicInteger sId = new AtomicInteger(1);
}
