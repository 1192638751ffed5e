/*
 * Shared icon constants: image file extensions, three icon mode values and the names of the
 * built-in icon drawables. The extensions are lower case with a leading dot, such as ".png", so a
 * file name has to be lower-cased before it is compared with them.
 */
package com.lanrara.nswallet;

/**
 * Icon Constants
 */
public final class IconConstants {
	// Icon extensions
	public static final String[] IMAGE_EXTENSIONS = new String[] { ".jpeg", ".bmp", ".png", ".gif", ".jpg" };
	
	// Icon Modes
	public static final Integer MODE_DEFAULT = Integer.valueOf(0);
	/**
	 * The modes are boxed Integer objects, so compare them with equals or intValue rather than by
	 * reference.
	 */
	public static final Integer MODE_ALTERNATE = Integer.valueOf(1);
	public static final Integer MODE_EXTENDED = Integer.valueOf(2);
	
	/**
	 * Each name starts with "icon_" and is a drawable resource name in the same form the list
	 * adapters build for getIdentifier lookups. For example, "icon_document" is the drawable both
	 * adapters use as their default icon. Adding an entry here requires a drawable of the same
	 * name, or a lookup by that name returns 0.
	 */
	public static final String[] ICON_NAMES = { "icon_document", "icon_home", "icon_info", "icon_key", "icon_key2", "icon_earth", "icon_earth2", "icon_americanexpress", "icon_mastercard", "icon_maestro", "icon_visa", "icon_visadebit", "icon_visaelectron", "icon_amazon", "icon_googlecheckout", "icon_paypal", "icon_coins", "icon_dollar", "icon_euro", "icon_money", "icon_gift", "icon_giftcard", "icon_wmk", "icon_wmlogo", "icon_ebay", "icon_bitcoin", "icon_mail3", "icon_gplus", "icon_gmail", "icon_facebook", "icon_gtalk", "icon_vkontakte", "icon_twitter", "icon_badoo", "icon_icq", "icon_picasa", "icon_skype", "icon_youtube", "icon_blogger", "icon_linkedin", "icon_live", "icon_rss", "icon_wordpress", "icon_yahoo", "icon_dropbox", "icon_box", "icon_googledrive", "icon_wiki", "icon_lj", "icon_hostgator", "icon_gplay", "icon_instg", "icon_unfuddle", "icon_yandex", "icon_user", "icon_droid", "icon_iphone", "icon_blackberry", "icon_comp", "icon_apple", "icon_psp", "icon_win", "icon_accesspoint", "icon_terminal", "icon_wireless", "icon_stick", "icon_server", "icon_windows", "icon_cd", "icon_corona", "icon_utorrent", "icon_xmarks", "icon_xcode", "icon_exchange", "icon_truecrypt", "icon_hrs", "icon_airplane", "icon_helicopter", "icon_fireman", "icon_firstaid", "icon_redcar", "icon_taxi", "icon_truck", "icon_whitecar", "icon_police", "icon_sportcar", "icon_aspirin", "icon_book", "icon_clock", "icon_compass", "icon_cp", "icon_flag", "icon_heart", "icon_medical", "icon_securitye", "icon_securityq", "icon_settings", "icon_sync", "icon_tune", "icon_vacation", "icon_wall", "icon_mailbox", "icon_pencil", "icon_passport", "icon_evernote", "icon_forpdaru", "icon_gameloft", "icon_kinopoisk", "icon_lingualeo", "icon_oovoo", "icon_pocket", "icon_skydrive", "icon_steam", "icon_surfingbird", "icon_teamviewer", "icon_vimeo", "icon_xbox", "icon_uplay", "icon_battlenet", "icon_pstation", "icon_origin" };
}
