package org.torreto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.media.opengl.GL;

/**
 * Loads the mesh from the classpath resource piston.txt, scales it into the unit cube and draws it
 * as blue filled quads with a gray outline, compiled once into display list 1.
 */
public class MeshObject {
   private float vert[][];    // vertex coordinates
   private int facevert[][];  // specifies vertices of each face
   private double faceNormal[][];  // unit normals for each face
   private int nvertices;
   private int nfaces = 0;
   /**
    * Starts as a tiny positive value so the scaling divide below never divides by zero, even if
    * every coordinate is 0.
    */
   double biggest = 0.0000000001;
   private int call_list = 0;    // flag to see if the display list has been created
   private ArrayList<Integer> vItems;
   public void GetMeshData() 
   {
       // Scan piston.txt
       try 
       {
            // The resource is looked up through the class loader. Its first line holds the vertex
            // count, and the vertex lines come next.
            BufferedReader buffer = new BufferedReader(new InputStreamReader(MeshObject.class.getClassLoader().getResourceAsStream("org/data/model/piston.txt")));
            String line = "";                 
            int vtmp[] = new int[9];           
            line = buffer.readLine().trim();
            nvertices = Integer.parseInt(line);  
            // Read the vertices
            vert = new float[nvertices][3];
            for(int i=0; i < nvertices; i++) 
            {
                line = buffer.readLine().trim();
                // Each vertex line is "id,x,y,z". The first field is skipped, so vertex i is
                // simply the i-th line read.
                String arr[] = line.split(",");
                vert[i][0] = Float.parseFloat(arr[1]);
                vert[i][1] = Float.parseFloat(arr[2]);
                vert[i][2] = Float.parseFloat(arr[3]);
                biggest = Math.max(Math.abs(biggest), Math.abs(vert[i][0]));
                biggest = Math.max(Math.abs(biggest), Math.abs(vert[i][1]));
                biggest = Math.max(Math.abs(biggest), Math.abs(vert[i][2]));
            }
            // Scale the values..
            for(int i = 0; i < nvertices; i++) 
            {
                // Dividing by the largest absolute coordinate keeps every axis within [-1,1]. For
                // example, if the largest is 250, a coordinate of -125 becomes -0.5.
                vert[i][0] = (float) (vert[i][0] / biggest);
                vert[i][1] = (float) (vert[i][1] / biggest);
                vert[i][2] = (float) (vert[i][2] / biggest);
            }
            vItems = new ArrayList<Integer>();
            while((line = buffer.readLine()) != null) 
            {
                String items[] = line.split(",");
                // A line whose first field starts with '6' is a hexahedron with its eight vertex
                // numbers in fields 2 to 9. It is stored as six quads.
                if(items[0].trim().charAt(0) == '6') 
                {   // hex face
                    for(int i=1; i < 9; i++)
                        vtmp[i] = Integer.parseInt(items[i+1].trim());
                    vItems.add(vtmp[1]);   //quad - 1
                    vItems.add(vtmp[2]);
                    vItems.add(vtmp[3]);
                    vItems.add(vtmp[4]);
                    // the remaining 5 faces of the hex follow
                    vItems.add(vtmp[5]);  //quad - 2
                    vItems.add(vtmp[6]);
                    vItems.add(vtmp[7]);
                    vItems.add(vtmp[8]);
                    vItems.add(vtmp[8]);  //quad - 3
                    vItems.add(vtmp[7]);
                    vItems.add(vtmp[3]);
                    vItems.add(vtmp[4]);
                    vItems.add(vtmp[5]);  //quad - 4
                    vItems.add(vtmp[6]);
                    vItems.add(vtmp[2]);
                    vItems.add(vtmp[1]);
                    vItems.add(vtmp[5]);  //quad - 5
                    vItems.add(vtmp[1]);
                    vItems.add(vtmp[4]);
                    vItems.add(vtmp[8]);
                    vItems.add(vtmp[6]);  //quad - 6
                    vItems.add(vtmp[2]);
                    vItems.add(vtmp[3]);
                    vItems.add(vtmp[7]);

                    nfaces+=6;
                } 
                else 
                { // quad face
                  // Quad lines carry their four vertex numbers in fields 2 to 5. vtmp[0] takes
                  // field 1, which is not stored.
                  for(int i=0; i < 5; i++)
                      vtmp[i] = Integer.parseInt(items[i+1].trim());
                  vItems.add(vtmp[1]);
                  vItems.add(vtmp[2]);
                  vItems.add(vtmp[3]);
                  vItems.add(vtmp[4]);
                  nfaces++;
                }
            } 
            buffer.close();
            // build the facevert array
            facevert = new int[nfaces][4];
            faceNormal = new double[nfaces][3];
            // vItems holds exactly four indices per face, so face i reads entries 4i to 4i+3.
            int vIndex = 0;
            for(int i=0; i < nfaces; i++) 
            {  // for each face
                for(int k=0; k < 4; k++) 
                {
                    facevert[i][k] = vItems.get(vIndex++);
                }
                // compute the face normal
                calcNormal(i, faceNormal[i]);
            }

        } catch (IOException e) 
            {
                System.out.println("A read error has occurred.");
            }
    }  //.. end of GetMeshData()

    /**
     * Writes into outv the unit normal of face n, the cross product of its two diagonals (v3-v1
     * and v2-v4). Vertex numbers in facevert are 1-based.
     */
    public void calcNormal(int n, double[] outv) 
    {
        double  a1, b1, c1, a2, b2, c2;
        double  dn;
        //  calc  1st  edge  vector  (v3 - v1)
        a1  =  vert[facevert[n][2]-1][0]  -  vert[facevert[n][0]-1][0];   // face array in piston.txt is 1-based
        b1  =  vert[facevert[n][2]-1][1]  -  vert[facevert[n][0]-1][1];
        c1  =  vert[facevert[n][2]-1][2]  -  vert[facevert[n][0]-1][2];
        // normalize  edge  vector
        dn = a1*a1 + b1*b1 + c1*c1;
        if(dn  !=  0.0)  
        {
            dn = Math.sqrt(dn); 
            a1  /=  dn;  
            b1  /=  dn;  
            c1/=  dn;
        }
        //  calc  2nd  edge  vector  (v2 - v4)
        a2  =  vert[facevert[n][1]-1][0]  -  vert[facevert[n][3]-1][0];
        b2  =  vert[facevert[n][1]-1][1]  -  vert[facevert[n][3]-1][1];
        c2  =  vert[facevert[n][1]-1][2]  -  vert[facevert[n][3]-1][2];
            // normalize  edge  vector
        dn = a2*a2 + b2*b2 + c2*c2;
        if(dn  !=  0.0)  
        {
            dn = Math.sqrt(dn); 
            a2  /=  dn;  
            b2  /=  dn;  
            c2/=  dn;
        }
        //  calc  cross  product of a1, b1, c1  x  a2, b2, c2
        outv[0] = b1*c2 - b2*c1;
        outv[1] = c1*a2 - c2*a1;
        outv[2] = a1*b2 - a2*b1;

        //  normalize  the  result
        double  d = outv[0]*outv[0] + outv[1]*outv[1] + outv[2]*outv[2];

        // a  vector  of  zero  length  is  possible  with  this  method
        if(d == 0.0) 
        {
            // A degenerate face still gets a unit normal, so lighting never receives a zero
            // vector.
            outv[0] = 1.0;    // set to arbitrary unit vector
            outv[1] = 0.0;
            outv[2] = 0.0;
        } 
        else 
        {
            dn = Math.sqrt(d);
            outv[0] /= dn;
            outv[1] /= dn;
            outv[2] /= dn;
        }
    }

    public void DrawMesh(GL gl) 
    {
        if(call_list == 0) 
        {    // create the display list if it hasn't been created
            // GL_COMPILE only records the commands, so the first call draws nothing. Later calls
            // replay list 1.
            gl.glNewList(1,GL.GL_COMPILE);
            // Draw the filled mesh: first draw the filled polygons, and then
            // draw the mesh lines by using LINE polygon mode.
            // They're drawn shifted and with no lighting so the mesh lines can be seen.
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
            // Pushes the filled quads slightly deeper, so the outline drawn over the same quads
            // wins the depth test.
            gl.glPolygonOffset(1.0f, 1.0f);
            gl.glColor3f(0f, 0f, 1f);
            for(int i = 0; i < nfaces; i++) 
            {
                gl.glBegin(GL.GL_QUADS);
                gl.glNormal3d(faceNormal[i][0], faceNormal[i][1], faceNormal[i][2]);  // face normal
                for(int j = 0; j < 4; j++) 
                {
                    int vindex = facevert[i][j] - 1;
                    gl.glVertex3f(vert[vindex][0], vert[vindex][1], vert[vindex][2]);
                }
                gl.glEnd();
            }
            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
            // Lighting is switched off for the outline so it keeps its flat gray color.
            gl.glDisable(GL.GL_LIGHTING);
            gl.glDisable(GL.GL_LIGHT0);
            gl.glDisable(GL.GL_LIGHT1);
            // Draw the mesh lines
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
            gl.glColor3f(0.2f, .2f, .2f);
            for(int i = 0; i < nfaces; i++) 
            {
                gl.glBegin(GL.GL_QUADS);
                for(int j = 0; j < 4; j++) 
                {
                    int vindex = facevert[i][j] - 1;
                    gl.glVertex3f(vert[vindex][0], vert[vindex][1], vert[vindex][2]);
                }
                gl.glEnd();
            }
            // restore original states
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
            // These restores are recorded in the list, so every replay leaves lighting and fill
            // mode as display() expects.
            gl.glEnable(GL.GL_LIGHTING);
            gl.glEnable(GL.GL_LIGHT0);
            gl.glEnable(GL.GL_LIGHT1);
            gl.glEnable(GL.GL_DEPTH_TEST);
            if(call_list == 0) 
            {
                gl.glEndList();
                call_list = 1;
            }
        } 
        else 
            // otherwise, draw the existing display list
            gl.glCallList(1);

    } // ..end of DrawMesh()

    // Draws a single square on the z=0 plane
   public void DrawMesh_Simple(GL gl) 
   {
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        gl.glBegin(GL.GL_QUADS);
        gl.glColor3f(0f, 0f, 1f);
        gl.glNormal3f(0f, 0f, 1f);
        gl.glVertex3f(-1f, 1f, 0.0f);
        gl.glNormal3f(0f, 0f, 1f);
        gl.glVertex3f(1f, 1f, 0.0f);
        gl.glNormal3f(0f, 0f, 1f);
        gl.glVertex3f(1f, -1f, 0.0f);
        gl.glNormal3f(0f, 0f, 1f);
        gl.glVertex3f(-1f, -1f, 0.0f);
        gl.glEnd();
    } 
}
