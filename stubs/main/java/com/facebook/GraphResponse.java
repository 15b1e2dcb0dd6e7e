// Stand-in for the Facebook SDK: the answer to a graph request, whose data comes as a JSONObject.
package com.facebook;

public class GraphResponse {
}
