/*
 * Four data categories, each built with a lowercase string form of its own name.
 */
package app.jalrinia

enum class DataCategory(value: String) {
  USER_DATA("user_data"),

  @SuppressWarnings("unused") APP_DATA("app_data"),

  @SuppressWarnings("unused") CUSTOM_DATA("custom_data"),

  @SuppressWarnings("unused") CUSTOM_EVENTS("custom_events")
}
