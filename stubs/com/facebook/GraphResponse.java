// Stand-in for the Facebook login SDK: the response of a graph request.
package com.facebook;

public class GraphResponse {
}
