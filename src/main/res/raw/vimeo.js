/* Vimeo page script: reports player events to the app bridge. */
function onPlayerReady() { if (window.VideoPlayerJSInterFace) VideoPlayerJSInterFace.onReady && VideoPlayerJSInterFace.onReady(); }
