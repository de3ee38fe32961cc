package constants;

/**
 * Which backend environment the app was started for (App.initService).
 */
public class ConstantsMember {
    public static boolean isTest = false;

    public static void init(boolean isTest) {
        ConstantsMember.isTest = isTest;
    }
}
