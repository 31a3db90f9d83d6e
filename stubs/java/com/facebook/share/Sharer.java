/* Stand-in for the Facebook SDK's Sharer. */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String m_kPostId;

        public Result(String postId) { m_kPostId = postId; }
        public String getPostId() { return m_kPostId; }
    }
}
