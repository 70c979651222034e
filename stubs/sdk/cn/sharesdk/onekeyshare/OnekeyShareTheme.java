package cn.sharesdk.onekeyshare;

/** Stand-in for the share SDK's dialog (see OnekeyShare): its look. */
public enum OnekeyShareTheme {
	SKYBLUE
}
