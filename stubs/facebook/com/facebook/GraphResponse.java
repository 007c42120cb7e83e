// Stand-in for the Facebook SDK's GraphResponse: passed along with a stand-in Graph answer; the
// project reads nothing from it.
package com.facebook;

/**
 * Empty here, unlike the SDK's, which carries any request error.
 */
public class GraphResponse {
}
