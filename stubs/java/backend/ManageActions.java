package backend;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the manage screens call.
 */
class ManageActions {

    static void register(VendingBackend backend) {
    }
}
