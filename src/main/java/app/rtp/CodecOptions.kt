package app.rtp

/**
 * Codec options that an answer media section may be given (AnswerMediaDescription). Missing in the
 * tree and written for it: no caller passes or reads any option, so it holds none.
 */
class CodecOptions
