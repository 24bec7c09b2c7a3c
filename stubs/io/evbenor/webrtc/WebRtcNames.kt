// The WebRTC wrapper library's track, ICE server and session description names, as the kit's media
// session imports them; they name the plain stand-ins in app.state.transform and webrtc.
package io.evbenor.webrtc

typealias AudioStreamTrack = app.state.transform.AudioStreamTrack

typealias VideoStreamTrack = app.state.transform.VideoStreamTrack

typealias MediaStreamTrackKind = app.state.transform.MediaKind

typealias IceServer = app.state.transform.IceServer

typealias SessionDescription = webrtc.SessionDescription

typealias SessionDescriptionType = webrtc.SessionDescriptionType
