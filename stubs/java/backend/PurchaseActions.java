package backend;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the purchase screens call.
 */
class PurchaseActions {

    static void register(VendingBackend backend) {
    }
}
