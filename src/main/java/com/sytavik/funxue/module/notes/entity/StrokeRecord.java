package com.sytavik.funxue.module.notes.entity;

/**
 * One doodle stroke as kept in SketchData's stroke and redo lists. Nothing reads or writes a
 * stroke's content yet, so it carries no fields.
 */
public class StrokeRecord {
}
