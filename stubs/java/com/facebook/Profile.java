// Stand-in for the signed-in Facebook profile.
package com.facebook;

/**
 * Carries no id or name, unlike the Facebook SDK's Profile.
 */
public final class Profile {
    private static Profile current;

    Profile() {
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
