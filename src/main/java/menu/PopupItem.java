/*
 * A mutable holder filled through its setters. PopupMenu, in the same package, reads title and
 * icon directly, and an icon of 0 means no icon is shown.
 */
package menu;

/**
 * One entry of a PopupMenu: a title, an icon drawable resource and the id given back on selection.
 */
public class PopupItem {
	String title;
	int icon;
	int id;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
