/*
 * Draws the player's skill trees on a canvas that can be panned and zoomed, and turns mouse and
 * keyboard input into packets for the server. Each frame, render reads the tree list from
 * SkillTreeConfig and the local player's PlayerSkillData. Each node's shape shows how far it is
 * levelled, and its colours show socket, selection and lock state. Player actions (levelling,
 * socketing) only send packets and leave local skill data as it is, while admin edits change the
 * local config objects at once and also send an AdminEditPacket. The click handlers repeat the
 * panel geometry used by the render methods, so any layout constant changed in one place must be
 * changed in its twin. The node under the cursor is found in render and reused by mouseDragged.
 */
package com.example.skilltree.client;

import com.example.skilltree.capability.SkillCapability;
import com.example.skilltree.config.AttributeList;
import com.example.skilltree.config.SkillNode;
import com.example.skilltree.config.SkillTree;
import com.example.skilltree.config.SkillTreeConfig;
import com.example.skilltree.network.AdminEditPacket;
import com.example.skilltree.network.LevelUpPacket;
import com.example.skilltree.network.SocketPacket;
import com.example.skilltree.skill.PlayerSkillData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class SkillTreeScreen extends Screen {
    /**
     * Size of the canvas that node x/y coordinates live in; the canvas centre (500, 350) maps to
     * the screen centre before pan and zoom are applied.
     */
    private static final int CANVAS_W = 1000, CANVAS_H = 700;
    /**
     * Node size in canvas pixels; HALF (24) scaled by zoom is the half-width of the square hit box
     * used for hover, clicks and drag pickup.
     */
    private static final int NODE_SIZE = 48, HALF = NODE_SIZE / 2;

    /**
     * offsetX/offsetY are the pan in screen pixels; zoom is a scale factor that mouseScrolled
     * keeps between 0.4 and 2.5.
     */
    private float offsetX = 0, offsetY = 0, zoom = 1.0f;
    private boolean draggingCanvas = false;
    /**
     * Hold the mouse position minus the offset at the moment a pan starts, so during the drag the
     * offset is just the mouse position minus this value.
     */
    private double dragStartX, dragStartY;
    private int selectedTab = 0;
    /**
     * Recomputed on every render and read by mouseDragged to decide which node a drag picks up.
     */
    private String hoveredNode = null;
    private String selectedNode = null;
    private boolean isAdmin = false;
    private boolean editMode = false;
    private String draggingNode = null;
    /**
     * Id of the first node of a shift-click connect gesture, waiting for the second node; the
     * render method gives it a magenta border.
     */
    private String connectFrom = null;
    /**
     * Field that receives typed characters and backspace; null means keystrokes go to the normal
     * screen handling.
     */
    private EditField activeField = null;

    /**
     * The ordinal of each constant indexes the parallel label and key arrays in renderEditPanel,
     * keyPressed and charTyped, so the order here must match those arrays.
     */
    private enum EditField { NAME, ATTRIBUTE, BONUS, MAX_LEVEL, COST_ITEM, COST_AMOUNT, TEXTURE }
    /**
     * Holds the edit panel's text as strings under the node's JSON-style field names; numbers are
     * parsed only when saveNode runs.
     */
    private final Map<String, String> editValues = new LinkedHashMap<>();
    private boolean showSocketPanel = false;
    private boolean showAttributePicker = false;
    /**
     * Index of the first attribute shown in the picker; mouseScrolled only bounds it below, and
     * renderEditPanel clamps it above.
     */
    private int pickerScroll = 0;

    public SkillTreeScreen() { super(Component.literal("Skill Tree")); }

    @Override
    protected void init() {
        // Admin status is permission level 2 or higher, checked once per init; with no player it
        // is false.
        isAdmin = Minecraft.getInstance().player != null &&
                Minecraft.getInstance().player.hasPermissions(2);
        // Pan and zoom go back to the default whenever init runs, which includes a window resize.
        offsetX = 0; offsetY = 0; zoom = 1.0f;
    }

    /**
     * Example: width 400, zoom 2, offsetX 0, canvas x 600 gives 200 + (600 - 500) * 2 = 400; the
     * int cast truncates the fraction.
     */
    private int canvasToScreenX(float cx) { return (int)(width/2 + (cx - CANVAS_W/2.0f)*zoom + offsetX); }
    private int canvasToScreenY(float cy) { return (int)(height/2 + (cy - CANVAS_H/2.0f)*zoom + offsetY); }
    /**
     * Exact inverse of the canvas-to-screen mapping; mouseDragged uses it so a dragged node lands
     * under the cursor at any zoom.
     */
    private float screenToCanvasX(double sx) { return (float)((sx - width/2.0f - offsetX)/zoom + CANVAS_W/2.0f); }
    private float screenToCanvasY(double sy) { return (float)((sy - height/2.0f - offsetY)/zoom + CANVAS_H/2.0f); }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        renderStoneBackground(gfx);
        // With no trees, only the message, the tabs and the top bar are drawn, so an admin can
        // still reach the add-tree and edit buttons.
        if (SkillTreeConfig.trees.isEmpty()) {
            gfx.drawCenteredString(font, "§cKeine Skill Trees!", width/2, height/2, 0xFFFFFFFF);
            renderTabs(gfx, mouseX, mouseY); renderTopBar(gfx, mouseX, mouseY); return;
        }
        // Resets the tab if the tree list shrank since the last frame, so the get below does not
        // go out of range.
        if (selectedTab >= SkillTreeConfig.trees.size()) selectedTab = 0;
        SkillTree tree = SkillTreeConfig.trees.get(selectedTab);
        // Without a local player a new, empty PlayerSkillData is used, so the tree can still be
        // drawn.
        PlayerSkillData data = Minecraft.getInstance().player != null
                ? SkillCapability.get(Minecraft.getInstance().player) : new PlayerSkillData();

        // The first node in map order whose box contains the mouse wins, so where nodes overlap
        // the earlier one takes hover, and mouseClicked uses the same box test.
        hoveredNode = null;
        for (SkillNode n : tree.nodes.values()) {
            int sx = canvasToScreenX(n.x), sy = canvasToScreenY(n.y);
            int half = (int)(HALF * zoom);
            if (mouseX >= sx-half && mouseX <= sx+half && mouseY >= sy-half && mouseY <= sy+half)
                { hoveredNode = n.id; break; }
        }

        for (SkillNode n : tree.nodes.values())
            for (String cid : n.connections) {
                // Connections are stored on both nodes, so each pair is drawn only from the end
                // whose id sorts first. Example: for a link between "a" and "b", it is drawn while
                // visiting "a" and skipped while visiting "b".
                SkillNode c = tree.nodes.get(cid); if (c == null || cid.compareTo(n.id) < 0) continue;
                int x1=canvasToScreenX(n.x), y1=canvasToScreenY(n.y);
                int x2=canvasToScreenX(c.x), y2=canvasToScreenY(c.y);
                boolean fromSocketed = data.isSocketed(tree.id, n.id);
                boolean toSocketed = data.isSocketed(tree.id, c.id);
                // Bright green when both ends are socketed, dim green when both have at least one
                // level, otherwise dark grey.
                int col = (fromSocketed && toSocketed) ? 0xFF00BB44
                        : (data.getLevel(tree.id, n.id)>0 && data.getLevel(tree.id, c.id)>0)
                        ? 0xFF335533 : 0xFF222222;
                drawThickLine(gfx, x1, y1, x2, y2, col);
            }

        for (SkillNode n : tree.nodes.values()) {
            int sx = canvasToScreenX(n.x), sy = canvasToScreenY(n.y);
            int level = data.getLevel(tree.id, n.id);
            boolean socketed = data.isSocketed(tree.id, n.id);
            boolean hov = n.id.equals(hoveredNode);
            boolean sel = n.id.equals(selectedNode);
            boolean connFrom = n.id.equals(connectFrom);
            // A maxLevel of 0 gives pct 0, which avoids division by zero and draws the node as a
            // circle.
            float pct = n.maxLevel > 0 ? (float)level / n.maxLevel : 0;
            boolean unlocked = isUnlocked(tree, n, data);
            drawNode(gfx, sx, sy, n, level, pct, socketed, hov, sel, connFrom, unlocked);
        }

        // The detail panel and the edit panel exclude each other through editMode; the edit panel
        // also needs admin rights.
        if (selectedNode != null && !editMode) {
            SkillNode n = tree.nodes.get(selectedNode);
            if (n != null) renderDetailPanel(gfx, tree, n, data, mouseX, mouseY);
        }
        if (editMode && selectedNode != null && isAdmin) {
            SkillNode n = tree.nodes.get(selectedNode);
            if (n != null) renderEditPanel(gfx, n, mouseX, mouseY);
        }
        // Drawn after the nodes so the socket panel covers any node beneath it.
        if (showSocketPanel) renderSocketPanel(gfx, data, mouseX, mouseY);

        renderTabs(gfx, mouseX, mouseY);
        renderTopBar(gfx, mouseX, mouseY);
        if (editMode && isAdmin)
            gfx.drawCenteredString(font,
                    "§e§lEDIT §7| Klick=Waehlen | §bShift+Klick§7=Verbinden | §aDrag§7=Verschieben",
                    width/2, height-14, 0xFFFFEE00);
    }

    /**
     * A node counts as unlocked if it has a level, has no connections, has a levelled neighbour,
     * has the largest connection count in the tree, or is first in map order. Example: in a chain
     * a-b-c, b has two connections, so it is open from the start, and a and c open once b is
     * levelled.
     */
    private boolean isUnlocked(SkillTree tree, SkillNode node, PlayerSkillData data) {
        if (data.getLevel(tree.id, node.id) > 0) return true;
        if (node.connections.isEmpty()) return true;
        for (String connId : node.connections)
            if (data.getLevel(tree.id, connId) >= 1) return true;
        // Also unlocked if no other node has more connections than this one
        int myConns = node.connections.size();
        // Ties count as roots: any node whose connection count no other node exceeds passes this
        // test, so several nodes can be open at the start.
        boolean isRoot = true;
        for (SkillNode other : tree.nodes.values()) {
            if (!other.id.equals(node.id) && other.connections.size() > myConns) { isRoot = false; break; }
        }
        // The first node in map iteration order also counts as unlocked; this depends on the
        // iteration order of tree.nodes.
        if (isRoot) return true;
        // First node in tree is always unlocked
        if (tree.nodes.values().iterator().next().id.equals(node.id)) return true;
        return false;
    }

    private void drawNode(GuiGraphics gfx, int sx, int sy, SkillNode node,
                          int level, float pct, boolean socketed,
                          boolean hov, boolean sel, boolean connFrom, boolean unlocked) {
        // Size in screen pixels; every shape and the lock overlay use nh as the radius.
        int ns = (int)(NODE_SIZE * zoom), nh = ns / 2;

        // Three nested, growing translucent squares make a soft glow around socketed nodes.
        if (socketed) {
            gfx.fill(sx-nh-4, sy-nh-4, sx+nh+4, sy+nh+4, 0x2200FF88);
            gfx.fill(sx-nh-3, sy-nh-3, sx+nh+3, sy+nh+3, 0x3300FF88);
            gfx.fill(sx-nh-2, sy-nh-2, sx+nh+2, sy+nh+2, 0x4400FF88);
        }

        // Priority from top to bottom: locked, connect source, fully levelled, socketed, selected,
        // hovered, plain. A higher state hides the lower ones.
        int bg = !unlocked ? 0xFF0A0A0A
                : (connFrom ? 0xFF3A1A3A
                : pct >= 1.0f ? (socketed ? 0xFF0D3D1A : 0xFF162B16)
                : socketed ? 0xFF0A2015
                : sel ? 0xFF0D1A30
                : hov ? 0xFF1E1E1E : 0xFF111111);
        int border = !unlocked ? 0xFF333333
                : (connFrom ? 0xFFFF44FF
                : pct >= 1.0f ? (socketed ? 0xFF44FF88 : 0xFF33CC55)
                : socketed ? 0xFF00FF88
                : sel ? 0xFF3377EE
                : hov ? 0xFF888888
                : pct > 0 ? 0xFF2A5A2A : 0xFF333333);

        // Progress picks the shape in bands of about one seventh. Example: maxLevel 10, level 3
        // gives 0.3, which is at least 0.286 and below 0.429, so a heptagon; level 0 is a circle
        // and level 10 is a star.
        if (pct <= 0) drawCircle(gfx, sx, sy, nh, bg, border);
        else if (pct < 0.143f) drawPolygon(gfx, sx, sy, nh, 5, bg, border);
        else if (pct < 0.286f) drawPolygon(gfx, sx, sy, nh, 6, bg, border);
        else if (pct < 0.429f) drawPolygon(gfx, sx, sy, nh, 7, bg, border);
        else if (pct < 0.571f) drawPolygon(gfx, sx, sy, nh, 8, bg, border);
        else if (pct < 0.714f) drawPolygon(gfx, sx, sy, nh, 9, bg, border);
        else if (pct < 1.0f)   drawPolygon(gfx, sx, sy, nh, 10, bg, border);
        else drawStar(gfx, sx, sy, nh, bg, border, socketed);

        if (!unlocked) {
            // Darkens a disc of the same radius as the circle over the shape, so a locked node
            // looks dimmed whatever its shape.
            for (int dy = -nh; dy <= nh; dy++) {
                // Max(0, ...) keeps sqrt away from negative input at the top and bottom rows.
                int hw = (int) Math.sqrt(Math.max(0, nh * nh - dy * dy));
                if (hw > 0) gfx.fill(sx - hw, sy + dy, sx + hw, sy + dy + 1, 0xBB000000);
            }
            gfx.drawCenteredString(font, "§8[X]", sx, sy - 4, 0xFF555555);
        } else {
            renderNodeIcon(gfx, sx, sy, node);
        }

        int nameY = sy + nh + 5;
        // The level suffix is shown only for nodes with at least one level.
        String lvlStr = level > 0 ? " §8[" + level + "]" : "";
        String nameColor = socketed ? "§a" : pct >= 1.0f ? "§e" : pct > 0 ? "§f" : "§7";
        gfx.drawCenteredString(font, nameColor + node.displayName + lvlStr, sx, nameY, 0xFFFFFFFF);
    }

    private void renderNodeIcon(GuiGraphics gfx, int sx, int sy, SkillNode node) {
        // First priority: custom texture if set
        if (node.texture != null && !node.texture.isEmpty()) {
            try {
                // tryParse gives null for a malformed id, and then the cost item icon is drawn;
                // the catch also falls back if blit throws.
                ResourceLocation texLoc = ResourceLocation.tryParse(node.texture);
                if (texLoc != null) {
                    gfx.blit(texLoc, sx - 8, sy - 8, 0.0F, 0.0F, 16, 16, 16, 16);
                    return;
                }
            } catch (Exception ignored) {}
        }
        // Fallback: cost item as fake item render
        ResourceLocation costId = ResourceLocation.tryParse(node.costItem);
        // A cost item id that cannot be parsed draws no icon at all.
        if (costId != null) {
            Item item = BuiltInRegistries.ITEM.get(costId);
            if (item != null) gfx.renderFakeItem(new ItemStack(item), sx - 8, sy - 8);
        }
    }

    /**
     * Fills scan lines of half-width sqrt(r*r - dy*dy), then draws a ring 2 px thick as the gap
     * between the outer and inner half-widths. Example: r 10, dy 0 gives 10 and 8, a 2 px edge on
     * each side; dy 9 gives 4 and 0, so the whole row is border.
     */
    private void drawCircle(GuiGraphics gfx, int sx, int sy, int r, int bg, int border) {
        for (int dy=-r; dy<=r; dy++) {
            int hw=(int)Math.sqrt(Math.max(0,r*r-dy*dy));
            if(hw>0) gfx.fill(sx-hw,sy+dy,sx+hw,sy+dy+1,bg);
        }
        for (int dy=-r; dy<=r; dy++) {
            int hw=(int)Math.sqrt(Math.max(0,r*r-dy*dy));
            int hwI=(int)Math.sqrt(Math.max(0,(r-2)*(r-2)-dy*dy));
            if (hw > hwI) { gfx.fill(sx-hw,sy+dy,sx-hwI,sy+dy+1,border); gfx.fill(sx+hwI,sy+dy,sx+hw,sy+dy+1,border); }
        }
    }

    /**
     * Vertices start at the top (angle -pi/2) and go clockwise on screen. Each scan line fills
     * from its leftmost to its rightmost edge crossing, which is enough because a regular polygon
     * is convex. The half-open test y0 <= y < y1 counts a shared vertex only once.
     */
    private void drawPolygon(GuiGraphics gfx, int sx, int sy, int r, int sides, int bg, int border) {
        double[] vx = new double[sides], vy = new double[sides];
        double startAngle = -Math.PI/2;
        for (int i = 0; i < sides; i++) {
            double a = startAngle + 2*Math.PI*i/sides;
            vx[i] = sx + r*Math.cos(a); vy[i] = sy + r*Math.sin(a);
        }
        int minY=(int)Math.floor(vy[0]), maxY=(int)Math.ceil(vy[0]);
        for (int i=1;i<sides;i++) { minY=Math.min(minY,(int)vy[i]); maxY=Math.max(maxY,(int)vy[i]); }
        for (int y=minY;y<=maxY;y++) {
            List<Integer> xs=new ArrayList<>();
            for (int i=0;i<sides;i++) {
                int j=(i+1)%sides; double y0=vy[i],y1=vy[j];
                if ((y0<=y&&y<y1)||(y1<=y&&y<y0)) { double t=(y-y0)/(y1-y0); xs.add((int)(vx[i]+t*(vx[j]-vx[i]))); }
            }
            if (xs.size()>=2) { Collections.sort(xs); gfx.fill(xs.get(0),y,xs.get(xs.size()-1),y+1,bg); }
        }
        for (int i=0;i<sides;i++) {
            int j=(i+1)%sides; drawLinePixels(gfx,(int)vx[i],(int)vy[i],(int)vx[j],(int)vy[j],border);
        }
    }

    /**
     * An 8-point star alternates outer radius nh and inner radius 0.4 * nh (nh 24 gives 9).
     * Because the star is concave, each scan line is filled between pairs of sorted crossings
     * (even-odd) instead of from minimum to maximum.
     */
    private void drawStar(GuiGraphics gfx, int sx, int sy, int nh, int bg, int border, boolean socketed) {
        int outer = nh, inner = (int)(nh*0.4f), points = 8;
        double[] vx = new double[points*2], vy = new double[points*2];
        for (int i=0;i<points*2;i++) {
            double a=-Math.PI/2+Math.PI*i/points;
            int r=i%2==0?outer:inner;
            vx[i]=sx+r*Math.cos(a); vy[i]=sy+r*Math.sin(a);
        }
        int sides=points*2;
        for (int y=sy-outer; y<=sy+outer; y++) {
            List<Integer> xs=new ArrayList<>();
            for (int i=0;i<sides;i++) {
                int j=(i+1)%sides; double y0=vy[i],y1=vy[j];
                if ((y0<=y&&y<y1)||(y1<=y&&y<y0)) { double t=(y-y0)/(y1-y0); xs.add((int)(vx[i]+t*(vx[j]-vx[i]))); }
            }
            Collections.sort(xs);
            for (int k=0;k+1<xs.size();k+=2) gfx.fill(xs.get(k),y,xs.get(k+1),y+1,bg);
        }
        for (int i=0;i<sides;i++) { int j=(i+1)%sides; drawLinePixels(gfx,(int)vx[i],(int)vy[i],(int)vx[j],(int)vy[j],border); }
        // On socketed, fully levelled nodes, gold dots mark the eight outer tips, which sit at the
        // even vertex indices.
        if (socketed) for (int i=0;i<sides;i+=2) gfx.fill((int)vx[i]-1,(int)vy[i]-1,(int)vx[i]+2,(int)vy[i]+2,0xFFFFDD00);
    }

    /**
     * Steps along the longer axis so there are no gaps, with integer interpolation. Example: (0,0)
     * to (10,4) takes 10 steps, and y = 4 * s / 10 rises by one about every 2.5 steps; each step
     * paints a 2x2 dot.
     */
    private void drawLinePixels(GuiGraphics gfx, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2-x1), Math.abs(y2-y1));
        if (steps == 0) { gfx.fill(x1,y1,x1+1,y1+1,color); return; }
        for (int s=0;s<=steps;s++) { int x=x1+(x2-x1)*s/steps, y=y1+(y2-y1)*s/steps; gfx.fill(x,y,x+2,y+2,color); }
    }

    /**
     * Same stepping as drawLinePixels but with 3x3 dots centred on the point; a zero-length line
     * draws nothing.
     */
    private void drawThickLine(GuiGraphics gfx, int x1, int y1, int x2, int y2, int col) {
        int steps = Math.max(Math.abs(x2-x1), Math.abs(y2-y1));
        if (steps == 0) return;
        for (int s=0;s<=steps;s++) { int x=x1+(x2-x1)*s/steps, y=y1+(y2-y1)*s/steps; gfx.fill(x-1,y-1,x+2,y+2,col); }
    }

    private void renderStoneBackground(GuiGraphics gfx) {
        gfx.fill(0,0,width,height,0xFF0D0D0D);
        // A fixed seed gives the same cracks and speckles every frame, so the background does not
        // flicker; the pattern changes only when width or height changes.
        Random rng = new Random(42);
        for (int i=0;i<15;i++) {
            int x1=rng.nextInt(width),y1=rng.nextInt(height),x2=x1+rng.nextInt(400)-200,y2=y1+rng.nextInt(400)-200;
            drawThickLine(gfx,x1,y1,x2,y2,0xFF070707);
        }
        for (int i=0;i<1000;i++) {
            int px=rng.nextInt(width),py=rng.nextInt(height);
            int kind=rng.nextInt(3);
            gfx.fill(px,py,px+2,py+2,kind==0?0xFF0A0A0A:kind==1?0xFF111111:0xFF151515);
        }
    }

    private void renderSocketPanel(GuiGraphics gfx, PlayerSkillData data, int mx, int my) {
        // Height grows with the socket limit: a 40 px header, 22 px per row and a 20 px footer, so
        // 3 sockets give 126. mouseClicked recomputes the same numbers to hit-test the X buttons.
        int pw=280, ph=40+SkillTreeConfig.maxSockets*22+20, px=5, py=height/2-ph/2;
        gfx.fill(px,py,px+pw,py+ph,0xF0050505);
        gfx.fill(px,py,px+pw,py+2,0xFFFFAA00); gfx.fill(px,py+ph-2,px+pw,py+ph,0xFFFFAA00);
        gfx.fill(px,py,px+2,py+ph,0xFFFFAA00); gfx.fill(px+pw-2,py,px+pw,py+ph,0xFFFFAA00);
        gfx.drawCenteredString(font, "§e§lAKTIVE SOCKEL", px+pw/2, py+7, 0xFFFFDD00);
        gfx.drawCenteredString(font, "§7"+data.getSockets().size()+" / "+SkillTreeConfig.maxSockets+" belegt",
                px+pw/2, py+19, 0xFFAAAAAA);
        List<String> socks = data.getSockets();
        for (int i=0; i<SkillTreeConfig.maxSockets; i++) {
            int rowY = py+34+i*22;
            boolean filled = i < socks.size();
            gfx.fill(px+8, rowY, px+pw-8, rowY+18, filled ? 0xFF0A1A0A : 0xFF0A0A0A);
            gfx.fill(px+8, rowY, px+pw-8, rowY+1, filled ? 0xFF44FF88 : 0xFF222222);
            gfx.fill(px+8, rowY+17, px+pw-8, rowY+18, filled ? 0xFF44FF88 : 0xFF222222);
            if (filled) {
                String key = socks.get(i);
                // Socket keys have the form treeId:nodeId, and limit 2 keeps any further colons in
                // the node id. A key that does not resolve to a known tree and node is shown raw.
                String[] parts = key.split(":", 2);
                String label = key;
                if (parts.length == 2) {
                    SkillTree t = SkillTreeConfig.getTree(parts[0]);
                    if (t != null && t.nodes.containsKey(parts[1])) {
                        SkillNode n = t.nodes.get(parts[1]);
                        label = "§a"+n.displayName+" §7Lvl "+data.getLevel(parts[0], parts[1]);
                    }
                }
                gfx.drawString(font, label, px+12, rowY+5, 0xFFFFFFFF);
                // This X box (pw-22 to pw-9, rowY+2 to rowY+16) is the same rectangle mouseClicked
                // tests to unsocket the row.
                boolean hovX = mx>=px+pw-22 && mx<=px+pw-9 && my>=rowY+2 && my<=rowY+16;
                gfx.fill(px+pw-22, rowY+2, px+pw-9, rowY+16, hovX ? 0xFF4A0A0A : 0xFF220505);
                gfx.drawCenteredString(font, "§cX", px+pw-16, rowY+5, 0xFFFF4444);
            } else {
                gfx.drawCenteredString(font, "§8[leer]", px+pw/2, rowY+5, 0xFF444444);
            }
        }
        gfx.drawCenteredString(font, "§7Klicke Node zum Ein/Ausstecken", px+pw/2, py+ph-12, 0xFF555555);
    }

    private void renderDetailPanel(GuiGraphics gfx, SkillTree tree, SkillNode n,
                                   PlayerSkillData data, int mx, int my) {
        // maxed uses >=, so a node with maxLevel 0 counts as maxed and shows neither a cost nor a
        // level-up button.
        int level=data.getLevel(tree.id, n.id), maxLvl=n.maxLevel;
        boolean maxed=level>=maxLvl, socketed=data.isSocketed(tree.id, n.id);
        float pct = maxLvl > 0 ? (float)level/maxLvl : 0;
        // Same thresholds as the shape choice in drawNode, so the label names the shape drawn on
        // the canvas.
        String shapeLabel = pct<=0?"§8Gesperrt":pct<0.143f?"§75-Eck":pct<0.286f?"§76-Eck":
                pct<0.429f?"§b7-Eck":pct<0.571f?"§e8-Eck":pct<0.714f?"§69-Eck":
                        pct<1?"§610-Eck":"§aStern";
        int pw=240, ph=185, px=width/2-pw/2, py=height-ph-5;
        gfx.fill(px,py,px+pw,py+ph,0xF0050505);
        int bc=socketed?0xFF00FF88:0xFFFFAA00;
        gfx.fill(px,py,px+pw,py+2,bc); gfx.fill(px,py+ph-2,px+pw,py+ph,bc);
        gfx.fill(px,py,px+2,py+ph,bc); gfx.fill(px+pw-2,py,px+pw,py+ph,bc);
        gfx.drawCenteredString(font, "§e§l"+n.displayName, px+pw/2, py+7, 0xFFFFDD00);
        gfx.drawCenteredString(font, shapeLabel, px+pw/2, py+19, 0xFFFFFFFF);

        int bw=pw-20;
        gfx.fill(px+10, py+30, px+10+bw, py+40, 0xFF1A1A1A);
        if (level>0) {
            // Bar width is proportional to progress: bw is 220, so half progress fills 110 px. The
            // colour steps at 50%, 75% and 100%.
            int filled=(int)(pct*bw);
            int barCol = pct>=1?0xFF44FF44:pct>=0.75f?0xFFFFAA00:pct>=0.5f?0xFF0088FF:0xFF336633;
            gfx.fill(px+10, py+30, px+10+filled, py+40, barCol);
        }
        gfx.drawCenteredString(font, "Lvl "+level+" / "+maxLvl, px+pw/2, py+32, 0xFFFFFFFF);
        // Shows the total bonus as bonus per level times level with one decimal, for example 0.5 *
        // 7 = 3.5.
        gfx.drawCenteredString(font,
                "§aBonus: §f+"+String.format("%.1f",n.bonusPerLevel*level)+" "+shortAttr(n.attribute),
                px+pw/2, py+50, 0xFFFFFFFF);
        if (!maxed) gfx.drawCenteredString(font,
                "§cKosten: §f"+n.costAmount+"x "+n.costItem.replace("minecraft:",""),
                px+pw/2, py+64, 0xFFFFFFFF);

        // Button rectangles must match mouseClicked: the socket button covers px+5 to px+120 and
        // the level button starts at px+pw/2-5 with width pw/2-10, both at ph-50.
        int sockW=115, btnH=20, sockX=px+5, sockY=py+ph-50;
        boolean hovSock = mx>=sockX && mx<=sockX+sockW && my>=sockY && my<=sockY+btnH;
        if (socketed) {
            gfx.fill(sockX, sockY, sockX+sockW, sockY+btnH, hovSock?0xFF4A1A1A:0xFF2A0808);
            gfx.fill(sockX, sockY, sockX+sockW, sockY+2, 0xFFFF4444);
            gfx.drawCenteredString(font, "§cX Entfernen", sockX+sockW/2, sockY+6, 0xFFFF4444);
        } else {
            // canSocket needs a free slot and at least one level; here it only decides the colours
            // and the label.
            boolean canSocket = data.getSockets().size() < SkillTreeConfig.maxSockets && level>0;
            gfx.fill(sockX, sockY, sockX+sockW, sockY+btnH, hovSock&&canSocket?0xFF1A4A2A:0xFF0A2A15);
            gfx.fill(sockX, sockY, sockX+sockW, sockY+2, canSocket?0xFF44FF88:0xFF444444);
            gfx.drawCenteredString(font,
                    canSocket?"§a+ Einstecken":"§8Voll", sockX+sockW/2, sockY+6,
                    canSocket?0xFF44FF88:0xFF666666);
        }
        if (!maxed) {
            int upW=pw/2-10, upX=px+pw/2-5, upY=py+ph-50;
            boolean hovUp = mx>=upX && mx<=upX+upW && my>=upY && my<=upY+btnH;
            gfx.fill(upX, upY, upX+upW, upY+btnH, hovUp?0xFF1A4A1A:0xFF0A2A0A);
            gfx.fill(upX, upY, upX+upW, upY+2, 0xFF44FF44);
            gfx.drawCenteredString(font, "§a^ LEVELN", upX+upW/2, upY+6, 0xFF44FF44);
        }
        if (socketed) gfx.drawCenteredString(font,"§a§l✦ AKTIV ✦",px+pw/2,py+ph-25,0xFF44FF88);
        else if (level>0) gfx.drawCenteredString(font,"§7(Nicht aktiv)",px+pw/2,py+ph-25,0xFF666666);
        // The hint sits in the bottom strip that mouseClicked treats as the switch into edit mode
        // for admins.
        if (isAdmin) gfx.drawCenteredString(font,"§8[E] Bearbeiten",px+pw/2,py+ph-12,0xFF444444);
    }

    private void renderEditPanel(GuiGraphics gfx, SkillNode n, int mx, int my) {
        int pw=280, ph=260, px=width-pw-5, py=height/2-ph/2;
        gfx.fill(px,py,px+pw,py+ph,0xF0050505);
        gfx.fill(px,py,px+pw,py+2,0xFFFFAA00); gfx.fill(px,py+ph-2,px+pw,py+ph,0xFFFFAA00);
        gfx.fill(px,py,px+2,py+ph,0xFFFFAA00); gfx.fill(px+pw-2,py,px+pw,py+ph,0xFFFFAA00);
        gfx.drawCenteredString(font,"§e§lNode bearbeiten",px+pw/2,py+6,0xFFFFDD00);

        // labels, fields and keys are parallel arrays indexed by the EditField ordinal. A new
        // field needs an entry in each, plus the key arrays in mouseClicked, keyPressed and
        // charTyped.
        String[] labels={"Name:","Attribut:","Bonus/Lvl:","Max Level:","Item:","Menge:","Texture:"};
        EditField[] fields=EditField.values();
        String[] keys={"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};

        for (int i=0;i<fields.length;i++) {
            // Rows are 28 px apart, starting 22 px below the panel top; the click handler uses the
            // same formula.
            int fy=py+22+i*28; boolean active=activeField==fields[i];
            gfx.drawString(font, labels[i], px+8, fy, 0xFFAAAAAA);
            String val = editValues.getOrDefault(keys[i], "");

            if (fields[i]==EditField.ATTRIBUTE) {
                // Show friendly name, click to open picker
                String dispName = AttributeList.getDisplayName(val);
                // The attribute box is narrower than the others to leave room for the picker
                // button on its right; long display names are cut to 18 characters plus "..".
                gfx.fill(px+70, fy-2, px+pw-30, fy+12, active ? 0xFF1A1A3A : 0xFF0A0A0A);
                gfx.fill(px+70, fy-2, px+pw-30, fy-1, active ? 0xFF4488FF : 0xFF333333);
                gfx.drawString(font, dispName.length()>18?dispName.substring(0,18)+"..":dispName, px+73, fy, 0xFFFFFF44);
                // Picker button
                boolean hovAttr = mx>=px+pw-28 && mx<=px+pw-8 && my>=fy-2 && my<=fy+12;
                gfx.fill(px+pw-28, fy-2, px+pw-8, fy+12, hovAttr||showAttributePicker ? 0xFF1A3A5A : 0xFF0A1A2A);
                gfx.fill(px+pw-28, fy-2, px+pw-8, fy-1, 0xFF4488FF);
                gfx.drawCenteredString(font, "§b...", px+pw-18, fy, 0xFF88CCFF);
            } else {
                gfx.fill(px+70, fy-2, px+pw-8, fy+12, active ? 0xFF1A1A3A : 0xFF0A0A0A);
                gfx.fill(px+70, fy-2, px+pw-8, fy-1, active ? 0xFF4488FF : 0xFF333333);
                // A caret is appended only to the active field; the stored value never contains
                // it.
                gfx.drawString(font, val+(active?"§f|":""), px+73, fy, 0xFFFFFFFF);
            }
        }

        // Attribute picker dropdown
        if (showAttributePicker) {
            // attrKeys[idx] and attrNames[idx] are paired by position, both taken from the same
            // map.
            Map<String, String> allAttrs = AttributeList.all();
            String[] attrKeys = allAttrs.keySet().toArray(new String[0]);
            String[] attrNames = allAttrs.values().toArray(new String[0]);
            int visCount=8, dpw=pw+20, dph=visCount*16+4;
            // The dropdown opens to the left of the panel, level with the attribute row;
            // mouseClicked gets the same dpy from fy - 2.
            int dpx=px-dpw-2, dpy=py+22+EditField.ATTRIBUTE.ordinal()*28-2;
            gfx.fill(dpx, dpy, dpx+dpw, dpy+dph, 0xF0050505);
            gfx.fill(dpx, dpy, dpx+dpw, dpy+2, 0xFF4488FF);
            gfx.fill(dpx, dpy, dpx+2, dpy+dph, 0xFF4488FF);
            gfx.fill(dpx+dpw-2, dpy, dpx+dpw, dpy+dph, 0xFF4488FF);
            gfx.fill(dpx, dpy+dph-2, dpx+dpw, dpy+dph, 0xFF4488FF);
            int maxScroll=Math.max(0,attrKeys.length-visCount);
            // Clamps the scroll here because mouseScrolled has no upper bound. Example: 20
            // attributes with 8 visible give maxScroll 12.
            pickerScroll=Math.max(0,Math.min(pickerScroll,maxScroll));
            for (int i=0;i<visCount&&i+pickerScroll<attrKeys.length;i++) {
                int idx=i+pickerScroll; int iy=dpy+2+i*16;
                boolean hovI=mx>=dpx && mx<=dpx+dpw && my>=iy && my<=iy+15;
                boolean selI=attrKeys[idx].equals(editValues.getOrDefault("attribute",""));
                gfx.fill(dpx+2, iy, dpx+dpw-2, iy+15, selI?0xFF1A2A4A:hovI?0xFF1A1A1A:0xFF050505);
                gfx.drawString(font, (selI?"§a":"§7")+attrNames[idx], dpx+5, iy+4, 0xFFFFFFFF);
            }
            if (maxScroll>0) gfx.drawCenteredString(font,"§8"+pickerScroll+"/"+(attrKeys.length-visCount),
                    dpx+dpw/2, dpy+dph-11, 0xFF444444);
        }

        // Socket count
        int sockY=py+22+fields.length*28;
        // The socket count row sits below the last field at py + 22 + 7 * 28 = py + 218, and its
        // minus and plus boxes match the click handler.
        gfx.drawString(font,"Sockel:",px+8,sockY,0xFFAAAAAA);
        gfx.drawString(font,String.valueOf(SkillTreeConfig.maxSockets),px+73,sockY,0xFFFFFF44);
        int minusX=px+pw-50, plusX=px+pw-25;
        boolean hovMinus=mx>=minusX&&mx<=minusX+18&&my>=sockY-2&&my<=sockY+12;
        boolean hovPlus=mx>=plusX&&mx<=plusX+18&&my>=sockY-2&&my<=sockY+12;
        gfx.fill(minusX,sockY-2,minusX+18,sockY+12,hovMinus?0xFF4A0A0A:0xFF220505);
        gfx.drawCenteredString(font,"§c-",minusX+9,sockY,0xFFFF4444);
        gfx.fill(plusX,sockY-2,plusX+18,sockY+12,hovPlus?0xFF0A4A0A:0xFF052205);
        gfx.drawCenteredString(font,"§a+",plusX+9,sockY,0xFF44FF44);

        int by=py+ph-28;
        boolean hovSave=mx>=px+8&&mx<=px+pw/2-4&&my>=by&&my<=by+20;
        gfx.fill(px+8,by,px+pw/2-4,by+20,hovSave?0xFF1A4A1A:0xFF0A2A0A);
        gfx.drawCenteredString(font,"§aSpeichern",px+pw/4+4,by+6,0xFF44FF44);
        boolean hovDel=mx>=px+pw/2+4&&mx<=px+pw-8&&my>=by&&my<=by+20;
        gfx.fill(px+pw/2+4,by,px+pw-8,by+20,hovDel?0xFF4A1A1A:0xFF2A0A0A);
        gfx.drawCenteredString(font,"§cLoeschen",px+3*pw/4,by+6,0xFFFF4444);
    }

    /**
     * Each tab is text width plus 16 with a 3 px gap; mouseClicked walks the same loop to find the
     * clicked tab, and the admin "+" tab sits just after the last tab.
     */
    private void renderTabs(GuiGraphics gfx, int mx, int my) {
        int tx=5, ty=5;
        for (int i=0;i<SkillTreeConfig.trees.size();i++) {
            SkillTree t=SkillTreeConfig.trees.get(i);
            int tw=font.width(t.displayName)+16;
            boolean sel=i==selectedTab, hov=mx>=tx&&mx<=tx+tw&&my>=ty&&my<=ty+18;
            gfx.fill(tx,ty,tx+tw,ty+18,sel?0xFF1A2A4A:hov?0xFF222222:0xFF111111);
            gfx.fill(tx,ty,tx+tw,ty+2,sel?0xFF4488FF:0xFF333333);
            gfx.drawString(font,t.displayName,tx+8,ty+5,sel?0xFF88CCFF:0xFFAAAAAA);
            tx+=tw+3;
        }
        if (isAdmin&&editMode) {
            boolean hov=mx>=tx&&mx<=tx+18&&my>=5&&my<=23;
            gfx.fill(tx,5,tx+18,23,hov?0xFF224422:0xFF112211);
            gfx.fill(tx,5,tx+18,7,0xFF44FF44);
            gfx.drawCenteredString(font,"+",tx+9,10,0xFF44FF44);
        }
    }

    private void renderTopBar(GuiGraphics gfx, int mx, int my) {
        gfx.drawCenteredString(font,"§6§l✦ SKILL TREE ✦",width/2,6,0xFFFFDD00);
        // The socket toggle box drawn from bx-2 to bx+72 is tested in mouseClicked as width/2+78
        // to width/2+152.
        int bx=width/2+80, by=2;
        boolean hovS=mx>=bx&&mx<=bx+70&&my>=by&&my<=by+14;
        gfx.fill(bx-2,by-1,bx+72,by+15,hovS?0xFF1A2A1A:0xFF111111);
        gfx.fill(bx-2,by-1,bx+72,by+1,showSocketPanel?0xFF44FF88:0xFF333333);
        gfx.drawString(font,showSocketPanel?"§a Sockel":"§7 Sockel",bx,by+3,0xFFFFFFFF);
        if (isAdmin) {
            int adminX=width-80, adminY=4;
            boolean hovAdmin=mx>=adminX&&mx<=adminX+75&&my>=adminY&&my<=adminY+12;
            gfx.fill(adminX-2,adminY-2,adminX+77,adminY+14,hovAdmin?0xFF222222:0xFF111111);
            gfx.drawString(font,editMode?"§a[EDIT AN]":"§7[EDIT AUS]",adminX,adminY+2,0xFFFFFFFF);
            if (editMode) {
                int addX=width-80, addY=22;
                boolean hovAdd=mx>=addX&&mx<=addX+75&&my>=addY&&my<=addY+12;
                gfx.fill(addX-2,addY-2,addX+77,addY+14,hovAdd?0xFF223322:0xFF112211);
                gfx.drawString(font,"§a[+ Node]",addX,addY+2,0xFFFFFFFF);
            }
        }
    }

    /**
     * Hit tests run in a fixed order: tabs, top-bar buttons, socket panel, edit panel, nodes,
     * detail panel, and the first match consumes the click. A node under the detail panel
     * therefore takes the click before the panel's buttons. Any click not consumed starts a canvas
     * pan, whatever the button.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Tabs
        int tx=5,ty=5;
        for (int i=0;i<SkillTreeConfig.trees.size();i++) {
            SkillTree t=SkillTreeConfig.trees.get(i);
            int tw=font.width(t.displayName)+16;
            // Switching tabs clears the selection, the pending connection and the picker, since
            // those ids belong to the old tree.
            if (mx>=tx&&mx<=tx+tw&&my>=ty&&my<=ty+18)
                { selectedTab=i; selectedNode=null; connectFrom=null; showAttributePicker=false; return true; }
            tx+=tw+3;
        }
        if (isAdmin&&editMode&&mx>=tx&&mx<=tx+18&&my>=5&&my<=23) { addNewTree(); return true; }
        if (mx>=width/2+78&&mx<=width/2+152&&my>=1&&my<=15) { showSocketPanel=!showSocketPanel; return true; }
        if (isAdmin&&mx>=width-80&&mx<=width-5&&my>=4&&my<=16)
            { editMode=!editMode; selectedNode=null; connectFrom=null; showAttributePicker=false; return true; }
        if (isAdmin&&editMode&&mx>=width-80&&mx<=width-5&&my>=22&&my<=34)
            { addNewNode(); return true; }

        // With no trees, only the header buttons above can react.
        if (SkillTreeConfig.trees.isEmpty()) return super.mouseClicked(mx, my, button);
        SkillTree tree=SkillTreeConfig.trees.get(selectedTab);

        // Socket panel clicks
        if (showSocketPanel) {
            PlayerSkillData data=Minecraft.getInstance().player!=null
                    ? SkillCapability.get(Minecraft.getInstance().player) : new PlayerSkillData();
            int pw=280, ph=40+SkillTreeConfig.maxSockets*22+20, px=5, py=height/2-ph/2;
            // Works on a copy of the socket list so rows are matched by index the same way the
            // panel drew them.
            List<String> socks=new ArrayList<>(data.getSockets());
            for (int i=0;i<socks.size();i++) {
                int rowY=py+34+i*22;
                if (mx>=px+pw-22&&mx<=px+pw-9&&my>=rowY+2&&my<=rowY+16) {
                    String[] parts=socks.get(i).split(":",2);
                    // Sends an unsocket request; local skill data is not changed here, so the row
                    // stays until the data is updated.
                    if (parts.length==2) PacketDistributor.sendToServer(new SocketPacket(parts[0],parts[1],false));
                    return true;
                }
            }
        }

        // Edit panel
        if (editMode&&selectedNode!=null&&isAdmin) {
            SkillNode n=tree.nodes.get(selectedNode);
            if (n!=null) {
                // Same geometry as renderEditPanel; a change in one must be mirrored in the other.
                int pw=280,ph=260,px=width-pw-5,py=height/2-ph/2;
                String[] keys={"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
                EditField[] fields=EditField.values();

                for (int i=0;i<fields.length;i++) {
                    int fy=py+22+i*28;
                    if (fields[i]==EditField.ATTRIBUTE) {
                        // Picker button
                        if (mx>=px+pw-28&&mx<=px+pw-8&&my>=fy-2&&my<=fy+12)
                            { showAttributePicker=!showAttributePicker; return true; }
                        // Picker entry click
                        if (showAttributePicker) {
                            Map<String,String> allAttrs=AttributeList.all();
                            String[] attrKeys=allAttrs.keySet().toArray(new String[0]);
                            int visCount=8,dpw=pw+20,dph=visCount*16+4;
                            // Here fy is the attribute row, so fy - 2 equals the dpy that
                            // renderEditPanel computes for the dropdown.
                            int dpx=px-dpw-2,dpy=fy-2;
                            for (int ai=0;ai<visCount&&ai+pickerScroll<attrKeys.length;ai++) {
                                int iy=dpy+2+ai*16;
                                if (mx>=dpx&&mx<=dpx+dpw&&my>=iy&&my<=iy+15) {
                                    // The chosen attribute only goes into editValues; the node
                                    // changes when Speichern runs saveNode.
                                    editValues.put("attribute",attrKeys[ai+pickerScroll]);
                                    showAttributePicker=false; return true;
                                }
                            }
                        }
                        if (mx>=px+70&&mx<=px+pw-30&&my>=fy-2&&my<=fy+12)
                            { activeField=fields[i]; return true; }
                    } else {
                        if (mx>=px+70&&mx<=px+pw-8&&my>=fy-2&&my<=fy+12)
                            { activeField=fields[i]; return true; }
                    }
                }

                // Socket +/-
                int sockY=py+22+fields.length*28;
                int minusX=px+pw-50, plusX=px+pw-25;
                // Minus lowers the socket limit but never below 1; the new value is set locally at
                // once and sent as SET_SOCKETS.
                if (mx>=minusX&&mx<=minusX+18&&my>=sockY-2&&my<=sockY+12)
                    { if (SkillTreeConfig.maxSockets>1) { SkillTreeConfig.maxSockets--;
                        JsonObject o=new JsonObject(); o.addProperty("maxSockets",SkillTreeConfig.maxSockets);
                        PacketDistributor.sendToServer(new AdminEditPacket("SET_SOCKETS","",o.toString())); } return true; }
                // Plus has no upper bound in this handler; the panel heights grow with the value.
                if (mx>=plusX&&mx<=plusX+18&&my>=sockY-2&&my<=sockY+12)
                    { SkillTreeConfig.maxSockets++;
                        JsonObject o=new JsonObject(); o.addProperty("maxSockets",SkillTreeConfig.maxSockets);
                        PacketDistributor.sendToServer(new AdminEditPacket("SET_SOCKETS","",o.toString())); return true; }

                int by=py+ph-28;
                // Left button saves and right button deletes, matching the Speichern and Loeschen
                // boxes drawn in renderEditPanel.
                if (mx>=px+8&&mx<=px+pw/2-4&&my>=by&&my<=by+20) { saveNode(tree,n); return true; }
                if (mx>=px+pw/2+4&&mx<=px+pw-8&&my>=by&&my<=by+20) { deleteNode(tree,n); return true; }
            }
        }

        // Node clicks
        for (SkillNode n:tree.nodes.values()) {
            // Uses the same square hit box as the hover test in render.
            int sx=canvasToScreenX(n.x),sy=canvasToScreenY(n.y),half=(int)(HALF*zoom);
            if (mx>=sx-half&&mx<=sx+half&&my>=sy-half&&my<=sy+half) {
                if (editMode&&isAdmin) {
                    // Shift-click is a two-step connect: the first click stores the source, a
                    // click on a different node toggles the link, and a second shift-click on the
                    // source does nothing.
                    if (hasShiftDown()) {
                        if (connectFrom==null) connectFrom=n.id;
                        else if (!connectFrom.equals(n.id)) { toggleConnection(tree,connectFrom,n.id); connectFrom=null; }
                    } else { selectedNode=n.id; connectFrom=null; loadEditValues(n); activeField=null; }
                } else selectedNode=selectedNode!=null&&selectedNode.equals(n.id)?null:n.id;
                return true;
            }
        }

        // Detail panel buttons
        if (selectedNode!=null&&!editMode) {
            SkillNode n=tree.nodes.get(selectedNode);
            if (n!=null) {
                PlayerSkillData data=Minecraft.getInstance().player!=null
                        ? SkillCapability.get(Minecraft.getInstance().player) : new PlayerSkillData();
                int level=data.getLevel(tree.id,n.id);
                int pw=240,ph=185,px=width/2-pw/2,py=height-ph-5,btnH=20,btnY=py+ph-50;
                // The socket button sends the opposite of the current state, so one button both
                // sockets and unsockets.
                if (mx>=px+5&&mx<=px+120&&my>=btnY&&my<=btnY+btnH)
                    { PacketDistributor.sendToServer(new SocketPacket(tree.id,n.id,!data.isSocketed(tree.id,n.id))); return true; }
                // The level button is hit-tested only when it is drawn, which is while level is
                // below maxLevel.
                if (level<n.maxLevel) {
                    int upX=px+pw/2-5;
                    if (mx>=upX&&mx<=upX+pw/2-10&&my>=btnY&&my<=btnY+btnH)
                        { PacketDistributor.sendToServer(new LevelUpPacket(tree.id,n.id)); return true; }
                }
                // The bottom 18 px of the detail panel switches an admin to edit mode and loads
                // the node's values; this strip does not overlap the buttons at ph-50.
                if (isAdmin&&mx>=px&&mx<=px+pw&&my>=py+ph-18&&my<=py+ph)
                    { editMode=true; loadEditValues(n); return true; }
            }
        }

        // Stores mouse minus offset so mouseDragged can set the offset directly; clicking empty
        // canvas also clears the selection and closes the picker.
        draggingCanvas=true; dragStartX=mx-offsetX; dragStartY=my-offsetY;
        selectedNode=null; showAttributePicker=false; return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // The node under the cursor (from the last render) is picked up on the first drag event,
        // unless a canvas pan is running. Later events keep that node even if the cursor leaves it.
        if (draggingNode==null&&!draggingCanvas&&editMode&&isAdmin&&hoveredNode!=null)
            draggingNode=hoveredNode;
        // The node follows the cursor locally on every drag event; the server is told only once,
        // on release.
        if (draggingNode!=null&&editMode&&isAdmin) {
            SkillTree tree=SkillTreeConfig.trees.get(selectedTab);
            SkillNode n=tree.nodes.get(draggingNode);
            if (n!=null) { n.x=screenToCanvasX(mx); n.y=screenToCanvasY(my); return true; }
        }
        // Panning sets the offset absolutely from the stored start, so there is no drift from
        // summing drag deltas.
        if (draggingCanvas) { offsetX=(float)(mx-dragStartX); offsetY=(float)(my-dragStartY); return true; }
        return super.mouseDragged(mx,my,button,dx,dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Sends the node's final canvas position as MOVE_NODE once the drag ends.
        if (draggingNode!=null&&editMode&&isAdmin) {
            SkillTree tree=SkillTreeConfig.trees.get(selectedTab);
            SkillNode n=tree.nodes.get(draggingNode);
            if (n!=null) {
                JsonObject o=new JsonObject(); o.addProperty("id",n.id); o.addProperty("x",n.x); o.addProperty("y",n.y);
                PacketDistributor.sendToServer(new AdminEditPacket("MOVE_NODE",tree.id,o.toString()));
            }
            draggingNode=null; return true;
        }
        // Always ends a pan on release, even if no pan was running.
        draggingCanvas=false; return super.mouseReleased(mx,my,button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // While the picker is open the wheel scrolls it; a positive scroll moves toward the top of
        // the list.
        if (showAttributePicker) { pickerScroll=Math.max(0,pickerScroll-(int)sy); return true; }
        float old=zoom;
        // Each wheel notch changes zoom by 0.1, clamped to 0.4 to 2.5.
        zoom=Math.max(0.4f,Math.min(2.5f,zoom+(float)sy*0.1f));
        // Adjusts the offset so the canvas point under the cursor stays put. Example: width 400,
        // mx 300, offset 0, zoom from 1 to 1.1 gives offsetX = 100 - 100 * 1.1 = -10, and the
        // canvas point 600 still maps to 200 + 110 - 10 = 300.
        offsetX=(float)(mx-width/2.0-(mx-width/2.0-offsetX)*zoom/old);
        offsetY=(float)(my-height/2.0-(my-height/2.0-offsetY)*zoom/old);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int sc, int mod) {
        // 256 is the GLFW escape key. Each press closes one layer (picker, active field,
        // selection, edit mode, socket panel), and only when none is open does it reach super,
        // which closes the screen.
        if (key==256) {
            if (showAttributePicker) { showAttributePicker=false; return true; }
            if (activeField!=null) { activeField=null; return true; }
            if (selectedNode!=null) { selectedNode=null; connectFrom=null; return true; }
            if (editMode) { editMode=false; return true; }
            if (showSocketPanel) { showSocketPanel=false; return true; }
        }
        // While a field is active, every key is consumed, so keys that would normally act on the
        // screen do nothing.
        if (activeField!=null) {
            String[] keys={"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
            int idx=activeField.ordinal();
            String cur=editValues.getOrDefault(keys[idx],"");
            // 259 is the GLFW backspace key; it removes the last character, and on an empty value
            // it does nothing.
            if (key==259&&!cur.isEmpty()) { editValues.put(keys[idx],cur.substring(0,cur.length()-1)); return true; }
            return true;
        }
        return super.keyPressed(key,sc,mod);
    }

    @Override
    public boolean charTyped(char c, int mod) {
        // Any typed character is appended without filtering; number fields are checked only when
        // saveNode parses them.
        if (activeField!=null) {
            String[] keys={"displayName","attribute","bonusPerLevel","maxLevel","costItem","costAmount","texture"};
            String cur=editValues.getOrDefault(keys[activeField.ordinal()],"");
            editValues.put(keys[activeField.ordinal()],cur+c); return true;
        }
        return super.charTyped(c,mod);
    }

    /**
     * Overwrites all seven keys, which discards unsaved edits from another node; a null texture
     * becomes an empty string.
     */
    private void loadEditValues(SkillNode n) {
        editValues.put("displayName",n.displayName);
        editValues.put("attribute",n.attribute);
        editValues.put("bonusPerLevel",String.valueOf(n.bonusPerLevel));
        editValues.put("maxLevel",String.valueOf(n.maxLevel));
        editValues.put("costItem",n.costItem);
        editValues.put("costAmount",String.valueOf(n.costAmount));
        editValues.put("texture",n.texture!=null?n.texture:"");
    }

    /**
     * If any number fails to parse, the whole save is dropped with a chat message: the numbers are
     * parsed before any field is assigned, so the local node stays as the server has it.
     */
    private void saveNode(SkillTree tree, SkillNode n) {
        try {
            // The defaults apply only when a key is missing from editValues; values loaded by
            // loadEditValues are always present.
            double bonus=Double.parseDouble(editValues.getOrDefault("bonusPerLevel","0.5"));
            int maxLevel=Integer.parseInt(editValues.getOrDefault("maxLevel","10"));
            int costAmount=Integer.parseInt(editValues.getOrDefault("costAmount","1"));
            n.displayName=editValues.getOrDefault("displayName",n.displayName);
            n.attribute=editValues.getOrDefault("attribute",n.attribute);
            n.bonusPerLevel=bonus;
            n.maxLevel=maxLevel;
            n.costItem=editValues.getOrDefault("costItem",n.costItem);
            n.costAmount=costAmount;
            n.texture=editValues.getOrDefault("texture","");
            // Sends the whole node, serialised after the local fields were updated, so the packet
            // carries the edited values.
            PacketDistributor.sendToServer(new AdminEditPacket("UPDATE_NODE",tree.id,n.toJson().toString()));
            activeField=null;
        } catch (NumberFormatException e) {
            if (Minecraft.getInstance().player!=null) Minecraft.getInstance().player.sendSystemMessage(Component.literal("§cUngültige Zahl!"));
        }
    }

    /**
     * Only sends DELETE_NODE and leaves edit mode; the node is not removed from the local map
     * here.
     */
    private void deleteNode(SkillTree tree, SkillNode n) {
        JsonObject o=new JsonObject(); o.addProperty("id",n.id);
        PacketDistributor.sendToServer(new AdminEditPacket("DELETE_NODE",tree.id,o.toString()));
        selectedNode=null; editMode=false; showAttributePicker=false;
    }

    private void addNewNode() {
        if (SkillTreeConfig.trees.isEmpty()) return;
        SkillTree tree=SkillTreeConfig.trees.get(selectedTab);
        // The id is built from the current time in milliseconds.
        String id="node_"+System.currentTimeMillis();
        // A new node uses fixed defaults and sits at the canvas centre, where it may overlap an
        // existing node.
        SkillNode n=new SkillNode(id,"Neuer Skill","minecraft:generic.attack_damage",0.5,10,
                "minecraft:diamond",1,CANVAS_W/2f,CANVAS_H/2f);
        // Added to the local tree before the packet is sent, so it appears and can be selected at
        // once.
        tree.nodes.put(n.id,n);
        PacketDistributor.sendToServer(new AdminEditPacket("ADD_NODE",tree.id,n.toJson().toString()));
        selectedNode=n.id; loadEditValues(n);
    }

    private void addNewTree() {
        String id="tree_"+System.currentTimeMillis();
        JsonObject o=new JsonObject(); o.addProperty("id",id); o.addProperty("displayName","Neuer Tree");
        PacketDistributor.sendToServer(new AdminEditPacket("ADD_TREE",id,o.toString()));
        // The new tree is added locally and selected as the last tab, so the admin can add nodes
        // to it right away.
        SkillTreeConfig.trees.add(new SkillTree(id,"Neuer Tree"));
        selectedTab=SkillTreeConfig.trees.size()-1; showAttributePicker=false;
    }

    /**
     * Connect or disconnect is chosen from a's list alone, and both nodes' lists are updated,
     * which keeps the links symmetric for the one-direction drawing rule in render.
     */
    private void toggleConnection(SkillTree tree, String a, String b) {
        SkillNode na=tree.nodes.get(a); if (na==null) return;
        String action=na.connections.contains(b)?"DISCONNECT":"CONNECT";
        JsonObject o=new JsonObject(); o.addProperty("a",a); o.addProperty("b",b);
        PacketDistributor.sendToServer(new AdminEditPacket(action,tree.id,o.toString()));
        SkillNode nb=tree.nodes.get(b);
        // The contains checks stop a repeated connect from adding duplicate entries on either
        // side.
        if (action.equals("CONNECT")) { if (!na.connections.contains(b)) na.connections.add(b); if (nb!=null&&!nb.connections.contains(a)) nb.connections.add(a); }
        else { na.connections.remove(b); if (nb!=null) nb.connections.remove(a); }
    }

    /** Returns a human-readable short version of the attribute name/id */
    private String shortAttr(String a) {
        // Try to look up the display name from AttributeList
        String dn = AttributeList.getDisplayName(a);
        // AttributeList returns the input unchanged when it has no name for it, so equality means
        // there is no display name.
        if (!dn.equals(a)) return dn; // found a display name
        // Fallback: use last part of ID
        if (a.contains("."))
            return a.substring(a.lastIndexOf('.')+1).replace("_"," ");
        // Ids with a dot use the text after the last dot with underscores as spaces, so
        // minecraft:generic.attack_damage becomes "attack damage"; ids without a dot are returned
        // unchanged.
        return a;
    }

    /**
     * The game keeps running while the screen is open; escape handling is done in keyPressed
     * before this close flag matters.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean shouldCloseOnEsc() { return true; }
}
