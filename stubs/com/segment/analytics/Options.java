// Stands in for Segment's per-call options (com.segment.analytics.Options); the code passes none.
package com.segment.analytics;

public class Options {
}
