/* Placeholder: jQuery is not bundled with this build. */
