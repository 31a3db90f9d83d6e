/* Stand-in for Facebook's GameRequestContent. */
package com.facebook.share.model;

public final class GameRequestContent {
	public static final class Builder {
		/**
		 * Title and message are discarded.
		 */
		public Builder setTitle(String title) { return this; }
		public Builder setMessage(String message) { return this; }
		public GameRequestContent build() { return new GameRequestContent(); }
	}
}
