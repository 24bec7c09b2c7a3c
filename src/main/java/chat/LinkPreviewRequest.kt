package chat

/**
 * Body of POST links/preview: the URLs whose previews are wanted, all in one request.
 */
data class LinkPreviewRequest(val urls: List<String>)
