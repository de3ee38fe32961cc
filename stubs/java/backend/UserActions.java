package backend;

/**
 * Actions of the vending backend stand-in (see VendingBackend) that the user screens call.
 */
class UserActions {

    static void register(VendingBackend backend) {
    }
}
