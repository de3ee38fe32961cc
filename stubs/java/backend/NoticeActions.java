package backend;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the notice screens call.
 */
class NoticeActions {

    static void register(VendingBackend backend) {
    }
}
