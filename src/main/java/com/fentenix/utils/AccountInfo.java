package com.fentenix.utils;

/**
 * Holds a user whose id is kept as given; neither is checked for null.
 */
public class AccountInfo {
	public static class User {
		private final String id;

		public User(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}
	}

	private final User user;

	public AccountInfo(User user) {
		this.user = user;
	}

	public User getUser() {
		return this.user;
	}
}
