package result;

/**
 * Reply of the MobileSync "delete" action; same envelope as {@link UploadResult}, its data being
 * the record marked deleted.
 */
public final class DeleteResult extends UploadResult {
}
