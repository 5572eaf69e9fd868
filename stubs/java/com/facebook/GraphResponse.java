// Stand-in for a Facebook Graph API response.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
