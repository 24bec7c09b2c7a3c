package app.rtp

/**
 * Codec options that an answer media section may be given (AnswerMediaDescription); it holds none.
 */
class CodecOptions
