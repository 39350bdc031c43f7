/*
 * Response body of the server-list call: a status int and the list of Post entries.
 */
package com.bririvel.buzzvpn.Models;

import java.util.List;

public class ServerModel {
    private int status;
    private List<Post> posts;

    public int getStatus() {
        return status;
    }

    public List<Post> getPosts() {
        return posts;
    }
}
