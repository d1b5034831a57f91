/*
 * Holds a user's group names.
 */
package ru.tehkode.permissions;

// Stand-in for a PermissionsEx user.
public class PermissionUser {

	private final String[] groupNames;

	public PermissionUser(String[] groupNames) {
		this.groupNames = groupNames;
	}

	public String[] getGroupNames() {
		return groupNames;
	}
}
