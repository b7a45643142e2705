/*
 * Lays converted BPMN elements out on the diagram plane of the context. A component's graph depth
 * picks its column, and its position among the components of the same depth picks its row. Events
 * and gateways get smaller square bounds than tasks. Every shape also widens the context's canvas
 * width, and the context may raise its canvas height. Sequence flow edges are drawn as straight
 * two-point lines between shapes that already exist, found by scanning the model's shapes.
 */
package com.garravan.irt.devops.pitocpimigration.bpmn.diagrambuilder;

import com.garravan.irt.devops.pitocpimigration.bpmn.converter.BpmnConverterContext;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiFlowComponentsWithNextAndSameDepth;

import org.camunda.bpm.model.bpmn.instance.BaseElement;
import org.camunda.bpm.model.bpmn.instance.Event;
import org.camunda.bpm.model.bpmn.instance.Gateway;
import org.camunda.bpm.model.bpmn.instance.SequenceFlow;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnEdge;
import org.camunda.bpm.model.bpmn.instance.bpmndi.BpmnShape;
import org.camunda.bpm.model.bpmn.instance.dc.Bounds;
import org.camunda.bpm.model.bpmn.instance.di.Waypoint;

/**
 * Places converted elements on the diagram plane: one column per graph depth, one row per
 * component of the same depth.
 */
public final class DrawShape {

    /**
     * Left margin of the first column.
     */
    private static final int START_X = 100;
    /**
     * Horizontal distance between depths, and the spare width kept to the right of the widest
     * shape.
     */
    private static final int COLUMN_WIDTH = 150;
    /**
     * Vertical distance between components of the same depth.
     */
    private static final int ROW_HEIGHT = 100;
    // Events and gateways are smaller than tasks, so they are moved down a little to line up
    // with the middle of the tasks in the same row.
    private static final int TINY_Y_OFFSET = 14;
    private static final int EVENT_SIZE = 32;
    private static final int GATEWAY_SIZE = 40;
    private static final int TASK_WIDTH = 100;
    private static final int TASK_HEIGHT = 60;

    private DrawShape() {
    }

    /**
     * Same as drawElementShape with TINY_Y_OFFSET added to y, for elements smaller than a task.
     */
    public static BpmnShape drawElementShapeWithAdditionalTinyYOffset(
        BpmnConverterContext bpmnConverterContext,
        BaseElement element,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth
    ) {
        return drawElementShape(bpmnConverterContext, element, cpiFlowComponent, cpiFlowComponentsWithNextAndSameDepth, TINY_Y_OFFSET);
    }

    /**
     * Creates the shape and bounds of the element, adds them to the plane and grows the canvas to
     * fit.
     */
    public static BpmnShape drawElementShape(
        BpmnConverterContext bpmnConverterContext,
        BaseElement element,
        CPIFlowComponent cpiFlowComponent,
        CpiFlowComponentsWithNextAndSameDepth cpiFlowComponentsWithNextAndSameDepth,
        int additionalYOffset
    ) {
        int width = TASK_WIDTH;
        int height = TASK_HEIGHT;
        if (element instanceof Event) {
            width = EVENT_SIZE;
            height = EVENT_SIZE;
        } else if (element instanceof Gateway) {
            width = GATEWAY_SIZE;
            height = GATEWAY_SIZE;
        }
        // A component not in its depth list gives indexOf -1, and it is drawn in row 0 like a
        // missing depth list.
        int row = cpiFlowComponentsWithNextAndSameDepth != null
            ? Math.max(0, cpiFlowComponentsWithNextAndSameDepth.getCpiFlowComponentsWithSameDepth().indexOf(cpiFlowComponent))
            : 0;
        // Elements of a local process are placed below the main canvas and the local canvas drawn
        // so far; other elements start at y 50.
        int baseY = bpmnConverterContext.isUseLocalProcess() ? bpmnConverterContext.getCanvasHeight() + bpmnConverterContext.getLocalCanvasHeight() : 50;
        // Example: depth 2 with no extra x offset gives x = 100 + 2 * 150 = 400; row 1 with the
        // tiny offset gives y = 50 + 100 + 14 = 164.
        double x = START_X + bpmnConverterContext.getAdditionalXOffset() + (double) cpiFlowComponent.getDepth() * COLUMN_WIDTH;
        double y = baseY + (double) row * ROW_HEIGHT + additionalYOffset;

        BpmnShape shape = bpmnConverterContext.getModelInstance().newInstance(BpmnShape.class);
        shape.setId(String.format("BPMNShape_%s", element.getId()));
        shape.setBpmnElement(element);
        Bounds bounds = bpmnConverterContext.getModelInstance().newInstance(Bounds.class);
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(width);
        bounds.setHeight(height);
        shape.setBounds(bounds);
        bpmnConverterContext.getPlane().addChildElement(shape);

        // The canvas width only grows, up to the right edge plus one column: a task at x 400 needs
        // 400 + 100 + 150 = 650.
        bpmnConverterContext.setCanvasWidth(Math.max(bpmnConverterContext.getCanvasWidth(), (int) (x + width + COLUMN_WIDTH)));
        bpmnConverterContext.overrideCanvasHeightIfNeeds(cpiFlowComponent);
        return shape;
    }

    /**
     * Draws a sequence flow from the middle of the right side of its source shape to the middle of
     * the left side of its target shape. Flows whose ends have no shape yet are not drawn.
     */
    public static void drawSequenceFlowEdge(BpmnConverterContext bpmnConverterContext, SequenceFlow sequenceFlow) {
        // Works only after both ends have been drawn, because the bounds are read from their
        // shapes.
        Bounds source = findBounds(bpmnConverterContext, sequenceFlow.getSource());
        Bounds target = findBounds(bpmnConverterContext, sequenceFlow.getTarget());
        if (source == null || target == null) {
            return;
        }
        BpmnEdge edge = bpmnConverterContext.getModelInstance().newInstance(BpmnEdge.class);
        edge.setId(String.format("BPMNEdge_%s", sequenceFlow.getId()));
        edge.setBpmnElement(sequenceFlow);
        // Example: source bounds x 100, y 50, width 100, height 60 give a start point of (200,
        // 80).
        edge.addChildElement(waypoint(bpmnConverterContext, source.getX() + source.getWidth(), source.getY() + source.getHeight() / 2));
        edge.addChildElement(waypoint(bpmnConverterContext, target.getX(), target.getY() + target.getHeight() / 2));
        bpmnConverterContext.getPlane().addChildElement(edge);
    }

    private static Waypoint waypoint(BpmnConverterContext bpmnConverterContext, double x, double y) {
        Waypoint waypoint = bpmnConverterContext.getModelInstance().newInstance(Waypoint.class);
        waypoint.setX(x);
        waypoint.setY(y);
        return waypoint;
    }

    /**
     * Compares elements by identity and returns the bounds of the first matching shape. Each call
     * scans every shape in the model, and it returns null when none matches.
     */
    private static Bounds findBounds(BpmnConverterContext bpmnConverterContext, BaseElement element) {
        for (BpmnShape shape : bpmnConverterContext.getModelInstance().getModelElementsByType(BpmnShape.class)) {
            if (shape.getBpmnElement() == element) {
                return shape.getBounds();
            }
        }
        return null;
    }
}
